/*
 * Event object carrying one public, mutable flag string that is set by the constructor.
 */
package com.dream.www.bean;

public class EventBean {
    public String flag;//标志事件，手机号类型，国家区号，银行卡类型
    public EventBean(String flag) {
        this.flag = flag;
    }
}
