/*
 * Main-screen listing: result holds a time string and a list of entries, each pairing period
 * counts and status with nested Owner and Goods objects.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 主界面竞拍List类
 */

public class MainBean extends BaseObj{
    public MainlList result;

    public class MainlList {
        public String time;
        public ArrayList<MainlInfo> list;
    }

    /**
     * Counts and rate are text, and this entry carries its own time separate from the list-level
     * time.
     */
    public class MainlInfo {
        public String id;
        public String reveal_time;
        public String owner_id;
        public String goods_id;
        public String status;
        public String existing_times;
        public String remain_times;
        public String total_times;
        public String rate;
        public String time;
        /**
         * May be null, since nothing here assigns it; check before reading it.
         */
        public Owner owner;
        public Goods goods;
    }

    /**
     * Local Owner type with buy_num and coin_amount, distinct from other beans' Owner classes.
     */
    public class Owner {
        public String nickname;
        public String headimgurl;
        public String mobile;
        public String buy_num;
        public String coin_amount;
    }

    /**
     * Local Goods type holding img, flag, name and goods_type.
     */
    public class Goods {
        public String img;
        public String flag;
        public String name;
        public String goods_type;
    }
}
