/*
 * Response whose result carries a coin value and a tips string.
 */
package com.dream.www.bean;

/**
 * @功能描述 充值前的提醒类
 */

public class RentTipBean extends BaseObj {
    public RentTipData result;

    public class RentTipData {
        public String coin;
        public String tips;
    }
}
