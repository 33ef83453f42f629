/*
 * Card lookup response giving an id, name and img under result.
 */
package com.dream.www.bean;

public class CardBinBean extends BaseObj {
    public CardBinData result;

    public class CardBinData {
        public String id;
        public String name;
        public String img;
    }
}
