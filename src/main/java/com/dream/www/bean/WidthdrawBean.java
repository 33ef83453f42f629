/*
 * Withdraw response whose payload is a single id string.
 */
package com.dream.www.bean;

public class WidthdrawBean extends BaseObj {
    public WidthDrawData result;

    public class WidthDrawData {
        public String id;
    }
}
