/*
 * Loops a fast digit display: each tick writes the remaining milliseconds modulo 9, so the view
 * shows 0 to 8, and onFinish calls start() again.
 */
package com.dream.www.customview.countdown;

import android.view.View;
import android.widget.TextView;

public class DigitCountDownTimer extends BaseCountDownTimer {
    private View view;
    public DigitCountDownTimer(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 85 ms left gives 85 % 9 = 4.
        if (view instanceof TextView){
            ((TextView)view).setText(""+(millisUntilFinished)%9);
        }
    }

    @Override
    public void onFinish() {
        start();
    }
}
