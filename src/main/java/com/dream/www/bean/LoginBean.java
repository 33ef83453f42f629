/*
 * Login response whose payload is a single id string.
 */
package com.dream.www.bean;

public class LoginBean extends BaseObj {
    public LoginData result;

    public class LoginData {
        public String id;
    }
}
