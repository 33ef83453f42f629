/*
 * Calls come in pairs: one start, then one finish once the rows have come to rest.
 */
package com.dream.www.customview.wheelview;

/**
 * Told when a WheelView starts moving under a touch and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
