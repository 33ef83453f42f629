package com.dream.www.customview.countdown;

import android.view.View;
import android.widget.TextView;

/**
 * Writes only the seconds part, 00 to 59, of the remaining time. Views that are not TextViews are
 * ignored.
 */
public class SecondsCountDownTimer extends BaseCountDownTimer {
    private View view;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link
     *                       #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param view the textview for display
     */
    public SecondsCountDownTimer(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view instanceof TextView){
            ((TextView)view).setText(formatSeconds(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
    }

    /**
     * 秒
     */

    public static String formatSeconds(long second){
        StringBuffer sb=new StringBuffer();

        // Example: 3725 s gives 3725 % 86400 % 3600 = 125, then 125 % 60 = 5, shown as "05".
        long secondOfMinute = (second % (24*60*60) % 3600) % 60;

        String strSecond = padTwoDigits(String.valueOf(secondOfMinute));

        sb.append(strSecond);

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
