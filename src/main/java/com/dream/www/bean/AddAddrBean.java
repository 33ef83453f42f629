/*
 * Response whose payload is a single id string inside result.
 */
package com.dream.www.bean;

public class AddAddrBean extends BaseObj {
    public AddAddrData result;

    public class AddAddrData {
        public String id;
    }
}
