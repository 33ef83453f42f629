/*
 * Bank card payload with the same five text fields as BankBean's, but as its own separate type.
 */
package com.dream.www.bean;

public class BankInfoBean extends BaseObj {
    public BankInfoData result;

    public class BankInfoData {
        public String id;
        public String bank_id;
        public String name;
        public String img;
        public String card_no;
    }
}
