/*
 * Purchase-record page: result carries stime, pageSize and a list of RecordOwner rows, one per
 * buyer entry.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class BuyRecordBean extends BaseObj {
    public BuyRecordData result;

    public class BuyRecordData {
        public String stime;
        public String pageSize;
        public ArrayList<RecordOwner> list;
    }

    /**
     * A flat row: buyer identity, ip, city, buy_num and millis all sit as text on the same object.
     */
    public class RecordOwner {
        public String id;
        public String ctime;
        public String cid;
        public String mobile;
        public String nickname;
        public String headimgurl;
        public String buy_num;
        public String ip;
        public String city;
        public String millis;
    }
}
