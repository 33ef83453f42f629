/*
 * Response whose result is a bare string rather than a nested object.
 */
package com.dream.www.bean;

public class BankBindBean extends BaseObj {
    public String result;
}
