/*
 * Holds one winner record under result: profile, purchase and draw fields kept as Strings, plus a
 * nested Address with city and province.
 */
package com.dream.www.bean;

public class WinnerBean extends BaseObj {
    public Winner result;

    public class Winner {
        public String headimgurl;
        public String nickname;
        public String mobile;
        public String buy_num;
        public String coin_amount;
        public String lucky_code;
        public String period;
        public String reveal_time;
        public Address address;
    }

    public class Address{
        public String city;
        public String province;
    }
}
