/*
 * Counts down while showing only the hour part of the remaining time as two digits, once per tick.
 */
package com.dream.www.customview.countdown;

import android.view.View;
import android.widget.TextView;

public class HourCountDownTimer extends BaseCountDownTimer {
    private View view;

    public HourCountDownTimer(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view instanceof TextView) {
            ((TextView) view).setText(formatHour(millisUntilFinished / 1000));
        }
    }

    /**
     * Nothing happens at the end, so the view keeps the text from the last tick.
     */
    @Override
    public void onFinish() {

    }

    /**
     * 小时
     */

    public static String formatHour(long second) {
        StringBuffer sb = new StringBuffer();

        // Hours wrap within a day: 90061 s gives 90061 % 86400 = 3661, then 3661 / 3600 = 1, shown
        // as "01".
        long hour = (second % (24 * 60 * 60)) / 3600;

        String strHour = padTwoDigits(String.valueOf(hour));

        sb.append(strHour);

        return sb.toString();
    }

    private static String padTwoDigits(String text) {
        // Only one-character text gets a leading zero, so "7" becomes "07"; longer text passes
        // through unchanged.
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
