/*
 * Win list page: result holds a list and an int pageSize, and each entry links shipping and share
 * state to nested BindCard, Goods and Period objects.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class UserWinBean extends BaseObj  {
    public UserWin result;

    public class UserWin {
        public ArrayList<UserWinData> list;
        public int pageSize;
    }

    public class UserWinData {
        public String id;
        public String goods_period_id;
        public String goods_id;
        /**
         * share_status and shipping_status are text, so compare them as strings.
         */
        public String share_status;
        public String shipping_status;
        public String buy_num;
        public String coin_amount;
        public String shipping_id;
        public String share_id;
        /**
         * Any of these three nested objects may be null, since nothing here assigns them.
         */
        public BindCard bindcard;
        public Goods goods;
        public Period period;
    }

    public class BindCard {
        public String id;
    }

    /**
     * Local Goods type with id, img, name, flag, goods_type and goods_property.
     */
    public class Goods {
        public String id;
        public String img;
        public String name;
        public String flag;
        public String goods_type;
        public String goods_property;
    }

    /**
     * Local Period type with id, period, lucky_code, total_times and reveal_time.
     */
    public class Period {
        public String id;
        public String period;
        public String lucky_code;
        public String total_times;
        public String reveal_time;
    }

}
