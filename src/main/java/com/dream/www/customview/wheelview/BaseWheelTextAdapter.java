/*
 * Subclasses supply a row count and the text for each index. WheelView calls both when measuring
 * and drawing, and only for indices from 0 to count minus 1.
 */
package com.dream.www.customview.wheelview;

import android.content.Context;

/**
 * Supplies the text rows that a WheelView draws.
 */
public abstract class BaseWheelTextAdapter {

    protected Context context;

    protected BaseWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Text of the row at index; null draws nothing.
     */
    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
