/*
 * Mutable holder for a single int height, set through the constructor or the setter.
 */
package com.dream.www.bean;

public class ListViewHeight {
    private int listViewHeight;

    public ListViewHeight(int listViewHeight) {
        // No check is made here, so zero or negative values are stored as given.
        this.listViewHeight = listViewHeight;
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }
}
