/*
 * Shipping detail response: result holds shipping and period ids, a Shipping record, a Shipper
 * contact, a Goods summary and a list of Traces entries.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 订单详情类
 */

public class ShipDetailBean extends BaseObj{
    public ShipDetail result;

    public class ShipDetail {
        public String shipping_id;
        public String shipping_status;
        /**
         * Nested Shipping duplicates shipping_id context with its own status and tracking_number;
         * it may be null.
         */
        public Shipping shipping;
        public String goods_period_id;
        public String goods_id;
        public String reveal_time;
        public Shipper shipper;
        public Goods goods;
        /**
         * Each trace has a remark, accept_time and accept_station; the list is left null unless
         * assigned.
         */
        public ArrayList<Traces> traces;
    }

    public class Traces {
        public String remark;
        public String accept_time;
        public String accept_station;
    }

    /**
     * Local Shipper type holding a name and phone.
     */
    public class Shipper {
        public String name;
        public String phone;
    }

    public class Goods {
        public String img;
        public String name;
    }

    public class Shipping {
        public String shipper_id;
        public String status;
        public String ctime;
        public String tracking_number;
    }
}
