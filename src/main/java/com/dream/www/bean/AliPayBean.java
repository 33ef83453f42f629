/*
 * Payment response holding ali_data with the order_id and order_sn it belongs to.
 */
package com.dream.www.bean;

public class AliPayBean extends BaseObj{
    public AliPayData result;

    public class AliPayData {
        public String ali_data;
        public String order_id;
        public String order_sn;
    }
}
