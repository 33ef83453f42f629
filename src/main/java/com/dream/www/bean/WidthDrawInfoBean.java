/*
 * Withdraw info response: result holds card_no, bank_name and an amount, plus a list of entries
 * each with id, ctime, amount and will_arrive_time.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class WidthDrawInfoBean extends BaseObj {
    public WidthDrawInfoData result;

    public class WidthDrawInfoData {
        public String card_no;
        public String bank_name;
        public String amount;
        /**
         * Left null unless assigned; check it before iterating.
         */
        public ArrayList<InfoData> list;
    }

    public class InfoData {
        public String id;
        public String ctime;
        public String amount;
        public String will_arrive_time;
    }
}
