/*
 * Register response whose payload is a single id string.
 */
package com.dream.www.bean;

/**
 * @功能描述 注册类
 */

public class RegisterBean extends BaseObj {
    public RegisterData result;

    public class RegisterData {
        public String id;
    }

}
