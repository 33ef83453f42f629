package com.dream.www.customview.countdown;

import android.view.View;
import android.widget.TextView;

//读秒的CountDownTimer
public class MinuteSecondCountDownTimer extends BaseCountDownTimer {
    /**
     * Shows the remaining time as mm:ss and reports the end to its listener.
     */
    private View view;

    private MinuteSecondFinishListener listener;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link
     *                          #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param view              the textview for display
     */

    public MinuteSecondCountDownTimer(long millisInFuture, long countDownInterval, View view, MinuteSecondFinishListener listener) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        // listener must not be null, because onFinish calls it without a check.
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining millis are cut down to whole seconds before formatting.
        if (view instanceof TextView) {
            ((TextView) view).setText(formatMinuteSecond(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        listener.onFinished();
    }

    /**
     * 分秒
     */

    public static String formatMinuteSecond(long second) {
        StringBuffer sb = new StringBuffer();
        long day = second / (24 * 60 * 60);

        long hour = (second % (24 * 60 * 60)) / 3600;

        long minute = (second % (24 * 60 * 60) % 3600) / 60;

        long secondOfMinute = (second % (24 * 60 * 60) % 3600) % 60;

        String strDay = String.valueOf(day);

        String strHour = padTwoDigits(String.valueOf(hour));

        String strMinute = padTwoDigits(String.valueOf(minute));

        String strSecond = padTwoDigits(String.valueOf(secondOfMinute));

        // Hours and days are not shown. Example: 3725 s appears as "02:05", and 3600 s as "00:00".
        sb.append(strMinute).append(":").append(strSecond);

        return sb.toString();
    }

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

    /**
     * Package-private. CountDownManager uses it to clean up the views when the countdown ends.
     */
    interface MinuteSecondFinishListener {
        void onFinished();
    }
}
