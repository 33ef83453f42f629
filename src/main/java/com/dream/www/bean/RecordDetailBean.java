/*
 * Record detail response: result holds ids and counts, a nested Goods with the name, a list of
 * Detail rows each with a time and code, and a Period object with reveal data.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 记录详情类
 */

public class RecordDetailBean extends BaseObj {
    public RecordDetail result;

    public class RecordDetail {
        public String id;
        public String goods_id;
        public String goods_period_id;
        public String buy_num;
        public String coin_amount;
        public Goods goods;
        /**
         * Each Detail pairs a ctime with a code; the list is left null unless assigned.
         */
        public ArrayList<Detail> detail;
        public Period period;
    }

    public class Detail {
        public String ctime;
        public String code;
    }

    public class Goods {
        public String name;
    }

    /**
     * Local Period type with reveal_time, id, period, lucky_code and status as text.
     */
    public class Period {
        public String reveal_time;
        public String id;
        public String period;
        public String lucky_code;
        public String status;
    }

}
