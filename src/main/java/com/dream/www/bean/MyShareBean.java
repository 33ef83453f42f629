/*
 * Share listing: result carries the viewer's headimgurl and nickname, an int pageSize and a list
 * of shares, each with its own owner and picture list.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class MyShareBean extends BaseObj {
    public MyShare result;

    public class MyShare {
        public String headimgurl;
        public String nickname;
        public int pageSize;
        public ArrayList<MyShareData> list;
    }

    public class MyShareData {
        public String id;
        public String goods_period_id;
        public String ctime;
        public String goods_name;
        public String goods_id;
        public String content;
        public String period;
        public String title;
        public Owner owner;
        /**
         * Each picture is a Pic wrapper holding one url.
         */
        public ArrayList<Pic> pic;
    }

    public class Pic {
        public String url;
    }

    /**
     * Local Owner type with only headimgurl and nickname.
     */
    public class Owner {
        public String headimgurl;
        public String nickname;
    }
}
