/*
 * Response whose payload is a single id string inside result.
 */
package com.dream.www.bean;

public class GoodsBuyBean extends BaseObj {
    public GoodsBuyInfo result;

    public class GoodsBuyInfo {
        public String id;
    }
}
