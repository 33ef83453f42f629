/*
 * Groups child cards under one parent card: the constructor passes its four values to BaseCard,
 * and addCard appends to a list that getListCards exposes.
 */
package com.dream.www.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 卡片实体
 */

public class CardBean extends BaseCard {
    /**
     * Initialised at declaration, so the list is never null, even before any card is added.
     */
    private List<BaseCard> listCards = new ArrayList<BaseCard>();

    public void addCard(BaseCard card) {
        // ArrayList accepts null and repeats, so the same card can be listed twice.
        listCards.add(card);
    }

    public List<BaseCard> getListCards() {
        // Returns the field itself, so a caller's changes alter this card's children.
        return listCards;
    }

    public CardBean(int Type, String Entry, String Title, String Describe) {
        super(Type, Entry, Title, Describe);
    }
}
