/*
 * Recharge-message response whose payload is a single id string.
 */
package com.dream.www.bean;

/**
 * @功能描述 充值消息类
 */

public class RechargeMsgBean extends BaseObj {
    public RechargeMsgData result;

    public class RechargeMsgData {
        public String id;
    }
}
