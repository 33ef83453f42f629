package com.dream.www.customview.countdown;

import android.os.CountDownTimer;

/**
 * android.os.CountDownTimer delivers onTick and onFinish on the thread that created it. These
 * subclasses update views, so they must be created on the main thread.
 */
public abstract class BaseCountDownTimer extends CountDownTimer {
    /**
     * @param millisInFuture The number of millis in the future from the call to {@link
     *                       #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

}
