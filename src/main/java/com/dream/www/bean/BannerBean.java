/*
 * Banner response: result carries the banner list plus two extra text values, shipper_isopen and
 * phone, sent alongside it.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 Banner对象
 */

public class BannerBean extends BaseObj {
    public BannerLists result;

    public class BannerLists {
        public ArrayList<BannerData> list;
        public String shipper_isopen;
        public String phone;
    }

    /**
     * Each banner keeps type, url, keyword and goods_id together; nothing here decides which of
     * them are filled.
     */
    public class BannerData {
        public String img;
        public String type;
        public String url;
        public String keyword;
        public String goods_id;
    }
}
