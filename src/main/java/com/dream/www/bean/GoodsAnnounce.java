/*
 * Announcement page: result holds time, pageSize and a list of entries, each linking owner and
 * goods ids to nested Owner and Goods objects.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class GoodsAnnounce extends BaseObj {
    public GoodsAnnounceList result;

    public class GoodsAnnounceList {
        public String time;
        public String pageSize;
        public ArrayList<GoodsAnnounceInfo> list;
    }

    public class GoodsAnnounceInfo {
        public String id;
        public String reveal_time;
        public String owner_id;
        public String goods_id;
        public Owner owner;
        public Goods goods;
    }

    /**
     * Owner and Goods here are distinct from the same-named nested classes in the other beans and
     * cannot be swapped for them.
     */
    public class Owner {
        public String nickname;
        public String mobile;
    }

    public class Goods {
        public String img;
        public String name;
    }
}
