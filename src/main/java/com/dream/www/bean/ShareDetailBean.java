/*
 * Share detail payload: ShareDetailData carries text fields, a nested Period and Owner, and a list
 * of Pic entries with int sizes.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 分享详情类
 */

public class ShareDetailBean {
    public ShareDetailData result;

    public class ShareDetailData {
        public String goods_id;
        public String content;
        public String goods_name;
        public String uid;
        public String ctime;
        public String goods_period_id;
        public String goods_order_id;
        public String buy_num;
        public String coin_amount;
        public Period period;
        public Owner owner;
        /**
         * Unlike MyShareBean's Pic, each entry here also carries int width and height.
         */
        public ArrayList<Pic> pic;
    }

    public class Pic {
        public String url;
        /**
         * Default to zero when not set.
         */
        public int width;
        public int height;
    }

    public class Owner {
        public String headimgurl;
        public String nickname;
    }

    /**
     * Local Period type without status, unlike RecordDetailBean's.
     */
    public class Period {
        public String reveal_time;
        public String id;
        public String period;
        public String lucky_code;
    }
}
