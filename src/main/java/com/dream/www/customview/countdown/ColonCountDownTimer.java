/*
 * Drives a repeating text tick: each tick writes a colon plus the first digit of the remaining
 * milliseconds, and onFinish calls start() again, so the countdown repeats until cancelled.
 */
package com.dream.www.customview.countdown;

import android.view.View;
import android.widget.TextView;

public class ColonCountDownTimer extends BaseCountDownTimer {
    private View view;
    private View secondaryView;

    public ColonCountDownTimer(long millisInFuture, long countDownInterval, View view
    ) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.secondaryView = secondaryView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With the 1000 ms length and 100 ms interval that CountDownManager passes, 850 ms
        // remaining gives ":8".
        if (view instanceof TextView) {
            ((TextView) view).setText(":" + String.valueOf(millisUntilFinished).substring(0, 1));
        }
    }

    @Override
    public void onFinish() {
        start();
    }
}
