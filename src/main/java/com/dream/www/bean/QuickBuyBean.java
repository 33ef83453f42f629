/*
 * Quick-purchase response: result holds a scale value, a WithdrawData block of date-related text
 * and a list of QuickBuyInfo options.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 光速购买类
 */
public class QuickBuyBean extends BaseObj{
    public QuickBuyData result;

    public class QuickBuyData{
        public String scale;
        /**
         * A single nested object rather than a list, left null unless assigned.
         */
        public WithdrawData withdraw_data;
        public ArrayList<QuickBuyInfo> list;
    }

    public class WithdrawData{
        public String today;
        public String month1;
        public String month2;
        public String month3;
        public String arrive_day;
    }

    /**
     * One purchase option: coin and deposit amounts are text next to descriptions, an activity id
     * and remark tips.
     */
    public class QuickBuyInfo{
        public String id;
        public String coin;
        public String coin_text;
        public String deposit;
        public String desc;
        public String desc_img;
        public String activity_id;
        public String remark;
        /**
         * is_activity is text, so any flag check must compare strings.
         */
        public String is_activity;
        public String remark_tip;
        public String remark_tip_content;
    }

}
