/*
 * Response whose result carries platform, goods_id, keyword, type, url and img as text.
 */
package com.dream.www.bean;

/**
 * @功能描述 首次充值类
 */

public class FirstChargeBean extends BaseObj {
    public FirstChargeData result;

    public class FirstChargeData {
        public String platform;
        public String goods_id;
        public String keyword;
        public String type;
        public String url;
        public String img;
    }
}
