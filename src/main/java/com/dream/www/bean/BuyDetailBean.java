/*
 * Purchase detail response: result holds ids, counts and status as text, a nested Goods with the
 * name, a list of Code entries, and an optional ActivityData block.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class BuyDetailBean extends BaseObj {
    public BuyDetail result;

    public class BuyDetail {
        public String goods_id;
        public String goods_period_id;
        public String buy_num;
        public String coin_amount;
        public String period;
        public String buy_status;
        public Goods goods;
        /**
         * One Code object per code string, so reading them means unwrapping each element's code
         * field.
         */
        public ArrayList<Code> code;
        public ActivityData activity;
    }

    public class Code {
        public String code;
    }

    public class Goods {
        public String name;
    }

    /**
     * Same field set as FirstChargeBean.FirstChargeData, but a separate type, so values must be
     * copied field by field between them.
     */
    public class ActivityData {
        public String platform;
        public String goods_id;
        public String keyword;
        public String type;
        public String url;
        public String img;
    }
}
