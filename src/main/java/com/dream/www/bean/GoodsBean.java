/*
 * Goods listing: result wraps a list of GoodsInfo entries, each with its counts as text and a
 * nested GoodsData holding flag, type, image and name.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 商品数据集合
 */

public class GoodsBean extends BaseObj{
    public GoodsList result;

    public class GoodsList {
        public ArrayList<GoodsInfo> list;
    }

    public class GoodsInfo {
        public String id;
        public String goods_id;
        /**
         * total_times, remain_times, rate and existing_times are text; convert them before doing
         * arithmetic.
         */
        public String total_times;
        public String remain_times;
        public String rate;
        public String existing_times;
        public GoodsData goods;
    }

    public class GoodsData {
        public String flag;
        public String goods_type;
        public String img;
        public String name;
    }

}
