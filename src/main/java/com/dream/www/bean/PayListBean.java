/*
 * Payment option list: each entry gives a name, platform, type, pay_type and img.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class PayListBean extends BaseObj {
    public PayList result;

    public class PayList {
        public ArrayList<PayListData> list;
    }

    public class PayListData {
        public String name;
        public String platform;
        public String type;
        public String pay_type;
        public String img;
    }
}
