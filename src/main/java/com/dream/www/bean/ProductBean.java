/*
 * Product page whose single ProductData type brings record, owner, order, image and size fields
 * into one shape, so any one response fills only some of them.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class ProductBean extends BaseObj {
    public Products result;

    public class Products {
        public String stime;
        /**
         * pageSize is an int, while count beside it is text.
         */
        public int pageSize;
        public String count;
        public ArrayList<ProductData> list;
    }

    public class ProductData {
        public String id;
        public String lucky_code;
        public String period;
        public String ctime;
        public String ip;
        public String city;
        public String goods_id;
        public String reveal_time;
        public String owner_id;
        public String buy_num;
        public String mobile;
        public String nickname;
        public String headimgurl;
        /**
         * Nested owner and ownerOrder complement the flat nickname, mobile and buy_num fields;
         * each may be null independently.
         */
        public Owner owner;
        public String millis;
        public String cid;
        public String status;
        public OwnerOrder ownerOrder;
        /**
         * width and height are the only int fields on this entry and default to zero when absent.
         */
        public int width;
        public int height;
        public String sort;
        public String url;
        public String coin_amount;
        public String address;
    }

    /**
     * Local Owner type with nickname, mobile and headimgurl.
     */
    public class Owner {
        public String nickname;
        public String mobile;
        public String headimgurl;
    }

    public class OwnerOrder {
        public String coin_amount;
        public String buy_num;
    }
}
