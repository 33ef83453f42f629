/*
 * Purchase settings under result, such as scale, limits, default count, unit and quick_buy, all as
 * text.
 */
package com.dream.www.bean;

public class GoodsBuyBefore extends BaseObj {
    public GoodsBuyData result;

    public class GoodsBuyData {
        public String scale;
        public String single_limit_num;
        public String default_buy_num;
        public String buy_unit;
        public String quick_buy;
    }
}
