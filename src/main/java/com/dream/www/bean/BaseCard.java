/*
 * Holds a card's type number and three strings, all set by the constructor; the fields are
 * protected and have no accessors.
 */
package com.dream.www.bean;

/**
 * @功能描述 卡片基类：类型、入口、标题和描述
 */
public class BaseCard {

    protected int type;
    protected String entry;
    protected String title;
    protected String describe;

    public BaseCard(int type, String entry, String title, String describe) {
        this.type = type;
        this.entry = entry;
        this.title = title;
        this.describe = describe;
    }
}
