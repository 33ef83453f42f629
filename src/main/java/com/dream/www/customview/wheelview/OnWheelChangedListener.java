/*
 * Receives the wheel and the old and new index of its current item.
 */
package com.dream.www.customview.wheelview;

/**
 * Told each time a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
