/*
 * User record page: result carries an int pageSize and a list of entries that pair period counts
 * and status with nested Goods and Owner objects and the user's own buy_num and coin_amount.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class UserRecordBean extends BaseObj {
    public UserRecord result;

    public class UserRecord {
        public int pageSize;
        public ArrayList<UserRecordData> list;
    }

    /**
     * Counts and rates are text; parse them before comparing or summing.
     */
    public class UserRecordData {
        public String id;
        public String goods_id;
        public String owner_id;
        public String period;
        public String total_times;
        public String remain_times;
        public String reveal_time;
        public String status;//状态
        public String remain_rate;
        public Goods goods;
        /**
         * Nested Owner may be null independently of the flat owner_id.
         */
        public Owner owner;
        public String buy_num;
        public String time;
        public String goods_period_id;
        public String coin_amount;
    }

    /**
     * Local Owner type carrying mobile, nickname, buy_num and coin_amount.
     */
    public class Owner {
        public String mobile;
        public String nickname;
        public String buy_num;
        public String coin_amount;
    }

    /**
     * This Goods carries times_unit and goods_property besides name and img.
     */
    public class Goods {
        public String name;
        public String img;
        public String times_unit;
        public String goods_property;
    }
}
