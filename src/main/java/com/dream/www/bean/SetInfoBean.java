/*
 * Settings response: result holds mobile, headimgurl, nickname, an isSetPaypwd text flag and a
 * nested BankInfo card record.
 */
package com.dream.www.bean;

public class SetInfoBean extends BaseObj {
    public SetInfoData result;

    public class SetInfoData {
        public String mobile;
        public String headimgurl;
        public String isSetPaypwd;
        /**
         * Left null unless assigned, so check it before reading card fields.
         */
        public BankInfo bankcard;
        public String nickname;
    }

    public class BankInfo {
        public String name;
        public String img;
        public String bank_id;
        public String card_no;
    }
}
