/*
 * Goods detail response: GoodsInfoData mixes goods and period fields, a banner url list, owner
 * details and the current record's codes and amounts into one object.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class GoodsInfoBean extends BaseObj {
    public GoodsInfoData result;

    public class GoodsInfoData {
        /**
         * Every field is text, including isJoined, status and the counts, so flags and numbers
         * must be parsed before use.
         */
        public String id;
        public String isJoined;
        public String status;
        public Goods goods;
        /**
         * Each banner entry wraps a single url, so the list is unwrapped element by element.
         */
        public ArrayList<BannerUrl> banner;
        public String period;
        public String total_times;
        public String existing_times;
        public String remain_rate;
        public String lucky_code;
        public String reveal_time;
        public String owner_id;
        public String ctime;
        /**
         * Nested Owner is separate from the flat owner_id above; either may be null independently.
         */
        public Owner owner;
        public String buy_details_id;
        public String buy_num;
        public String coin_amount;
        /**
         * Codes come as RecordCode objects, each holding one code string.
         */
        public ArrayList<RecordCode> userRecordCode;
        public String headimgurl;
        public String total_coin;
        public String time;
    }

    /**
     * This Goods type is local to GoodsInfoBean and carries status, property and times_unit,
     * unlike the same-named classes elsewhere.
     */
    public class Goods {
        public String status;
        public String flag;
        public String name;
        public String goods_property;
        public String goods_type;
        public String times_unit;
    }

    public class BannerUrl {
        public String url;
    }

    public class Owner {
        public String headimgurl;
        public String nickname;
        public String mobile;
        public String address;
        public String id;
        public String buy_num;
        public String coin_amount;
    }

    public class RecordCode {
        public String code;
    }
}
