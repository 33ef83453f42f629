/*
 * Bank listing response: result wraps a list of banks, each with id, img, name, hot and letter as
 * text.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class BankListsBean extends BaseObj {
    public BankListsData result;

    public class BankListsData {
        public ArrayList<BankData> list;
    }

    /**
     * Separate type from BankBean.BankData despite the shared name; the two are not
     * interchangeable.
     */
    public class BankData {
        public String id;
        public String img;
        public String name;
        public String hot;
        public String letter;
    }
}
