/*
 * User info response: result holds profile and balance text plus a nested WillIncome with a date
 * and coin, and an OrderNum with three status counts.
 */
package com.dream.www.bean;

public class UserInfoBean extends BaseObj{
    public UserInfoData result;

    public class UserInfoData {
        public String is_bindcard;
        public String headimgurl;
        public String nickname;
        public String mobile;
        public String deposit;
        public String withdraw_deposit;
        /**
         * Left null unless assigned; check it before use.
         */
        public WillIncome willIncome;
        public String coin;
        public String gift_coin;
        public OrderNum orderNum;
    }

    /**
     * Three counts held as text, one per status name.
     */
    public class OrderNum {
        public String status_conduct;
        public String status_announce;
        public String status_announced;
    }

    public class WillIncome {
        public String date;
        public String coin;
    }
}
