package com.dream.www.customview.countdown;

import android.view.View;
import android.widget.TextView;

/**
 * Shows only the minute part, 00 to 59, of the remaining time. Hours and days are dropped.
 */
public class MinuteCountDownTimer extends BaseCountDownTimer {
    private View view;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link
     *                       #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param view the textview for display
     */
    public MinuteCountDownTimer(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view instanceof TextView){
            ((TextView)view).setText(formatMinute(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * 分
     */

    public static String formatMinute(long second){
        StringBuffer sb=new StringBuffer();

        // Example: 3725 s leaves 125 s after removing whole hours, and 125 / 60 = 2 is shown as
        // "02".
        long minute = (second % (24*60*60) % 3600) /60;

        String strMinute = padTwoDigits(String.valueOf(minute));

        sb.append(strMinute);

        return sb.toString();
    }

    /**
     * Adds a leading "0" to a one-character string. Longer strings come back unchanged.
     */
    private static String padTwoDigits(String text) {
        switch (text.length()) {
            case 1:
                text = "0" + text;
                break;
            case 2:
                break;
        }
        return text;
    }

}
