/*
 * Photo list for goods: result wraps entries with id, goods_id, url and sort as text.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class GoodsPhotoBean extends BaseObj{
    public GoodsPhoto result;

    public class GoodsPhoto {
        public ArrayList<GoodsPhotoData> list;
    }

    public class GoodsPhotoData {
        public String id;
        public String goods_id;
        public String url;
        public String sort;
    }
}
