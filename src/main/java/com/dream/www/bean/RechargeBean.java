/*
 * Recharge response whose result carries an id and sn.
 */
package com.dream.www.bean;

/**
 * @功能描述 充值
 */

public class RechargeBean extends BaseObj {
    public RechargeData result;

    public class RechargeData {
        public String id;
        public String sn;
    }

}
