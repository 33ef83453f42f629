/*
 * Single bank-card record under result: id, bank_id, name, img and card_no as text.
 */
package com.dream.www.bean;

/**
 * @功能描述 银行卡信息类
 */

public class BankBean extends BaseObj {
    public BankData result;

    public class BankData {
        public String id;
        public String bank_id;
        public String name;
        public String img;
        public String card_no;
    }
}
