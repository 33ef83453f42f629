package com.dream.www.customview.countdown;

import android.view.View;
import android.widget.TextView;

//读秒的CountDownTimer
public class HmsCountDownTimer extends BaseCountDownTimer{
    private View view;
    private HmsCountDownTimer.HmsFinishListener listener;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link
     *                       #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param view the textview for display
     */
    public HmsCountDownTimer(long millisInFuture, long countDownInterval, View view,HmsCountDownTimer.HmsFinishListener listener) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining millis are cut down to whole seconds, so 59999 ms shows as 59 s.
        if (view instanceof TextView){
            ((TextView)view).setText(formatHms(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        listener.onFinished();
    }

    /**
     * 时分秒
     */

    public static String formatHms(long second) {
        StringBuffer sb = new StringBuffer();
        // Days never reach the output and hours wrap at 24. Example: 90061 s (1 d 1 h 1 m 1 s)
        // leaves 3661 s and is shown as "01:01:01".
        long day = second / (24 * 60 * 60);

        long hour = (second % (24 * 60 * 60)) / 3600;

        long minute = (second % (24 * 60 * 60) % 3600) / 60;

        long secondOfMinute = (second % (24 * 60 * 60) % 3600) % 60;

        String strDay = String.valueOf(day);

        String strHour = padTwoDigits(String.valueOf(hour));

        String strMinute = padTwoDigits(String.valueOf(minute));

        String strSecond = padTwoDigits(String.valueOf(secondOfMinute));

        sb.append(strHour).append(":").append(strMinute).append(":").append(strSecond);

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
     * Package-private. CountDownManager supplies it to forward the end of an hh:mm:ss countdown.
     */
    interface HmsFinishListener{
        void onFinished();
    }
}
