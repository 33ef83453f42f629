/*
 * Response whose payload is a single id string inside result.
 */
package com.dream.www.bean;

public class BankSmsBean extends BaseObj {
    public BankSmsData result;

    public class BankSmsData {
        public String id;
    }
}
