/*
 * Address list response: result wraps a list of entries, each holding contact name, mobile,
 * address text and paired province, city and district names with their ids.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class AddrListBean extends BaseObj {
    public AddrList result;

    public class AddrList {
        public ArrayList<AddrListData> list;
    }

    public class AddrListData {
        public String id;
        public String name;
        public String mobile;
        public String address;
        public String city_id;
        public String district_id;
        public String city;
        public String district;
        public String province;
        public String province_id;
        /**
         * is_default is text, not a boolean, so any comparison must be done on the string.
         */
        public String is_default;
    }
}
