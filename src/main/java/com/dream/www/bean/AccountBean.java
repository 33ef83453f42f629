/*
 * Holds an account-detail listing: result wraps a page size and a list of entries, and each entry
 * can carry its own nested list of DealInfo records.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 账户明细类
 */

public class AccountBean extends BaseObj {
    public Account result;

    public class Account {
        /**
         * pageSize is the only int here; amounts and times below are kept as text for the caller
         * to parse.
         */
        public int pageSize;
        public ArrayList<AccountData> list;
    }

    public class AccountData {
        public String id;
        public String uid;
        public String amount;
        public String pay_status;
        public String order_type;
        public String desc;
        public String source_type;
        public String ctime;
        public String io_type;
        /**
         * Second level of nesting, left null unless assigned, so check it before iterating.
         */
        public ArrayList<DealInfo> list;
    }

    public class DealInfo {
        public String id;
        public String ctime;
        public String amount;
        public String status;
        public String will_arrive_time;
        public String deposit_order_id;
    }
}
