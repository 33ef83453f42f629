/*
 * Asset summary response: result holds deposit amounts, coin balances, isBindcard and isSetPaypwd
 * flags, and two withdraw dates, all as text.
 */
package com.dream.www.bean;

/**
 * @功能描述 金额信息类
 */

public class UserAssetsBean extends BaseObj {
    public UserAssetsData result;

    public class UserAssetsData {
        public String withdraw_deposit;
        public String freeze_deposit;
        public String useable_deposit;
        public String total_deposit;
        public String coin;
        public String gift_fresh_coin;
        /**
         * Flags here are strings, so checks must compare text rather than booleans.
         */
        public String isBindcard;
        public String isSetPaypwd;
        public String freeze_withdraw_date;
        public String useable_withdraw_date;
    }
}
