/*
 * Reveal listing: result wraps entries that pair period ids, total_times and status with nested
 * Goods and Owner objects.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class RevealBean extends BaseObj {
    public RevealList result;

    public class RevealList {
        public ArrayList<RevealInfo> list;
    }

    /**
     * Each entry keeps both the flat owner_id and a nested owner; either may be absent
     * independently.
     */
    public class RevealInfo {
        public String id;
        public String goods_id;
        public String owner_id;
        public String total_times;
        public String reveal_time;
        public String status;
        public Goods goods;
        public Owner owner;
    }

    /**
     * Local Owner type with mobile, nickname, headimgurl and buy_num.
     */
    public class Owner {
        public String mobile;
        public String nickname;
        public String headimgurl;
        public String buy_num;
    }

    /**
     * Local Goods type with img and name.
     */
    public class Goods {
        public String img;
        public String name;
    }
}
