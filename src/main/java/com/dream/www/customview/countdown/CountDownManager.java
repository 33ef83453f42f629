/*
 * Builds and starts countdown timers that write into three views supplied by the caller, and keeps
 * the latest timer of each kind in a field so the cancel methods can reach it.
 * startMinuteSecondCountDown and startHmsCountDown both count down the stored time. Their finish
 * callbacks read finishListener only when the timer ends, so setFinishListener may be called after
 * a countdown has started. Each cancel method dereferences its timer field, so it must follow the
 * matching start call.
 */
package com.dream.www.customview.countdown;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class CountDownManager implements CountDownControl {
    SecondsCountDownTimer secondTimer;
    private DigitCountDownTimer digitTimer;
    private ColonCountDownTimer colonTimer;
    private MinuteSecondCountDownTimer minuteSecondTimer;
    private HmsCountDownTimer hmsTimer;
    private HourCountDownTimer hourTimer;
    private MinuteCountDownTimer minuteTimer;
    private CountDownFinishListener finishListener;
    private Context context;
    private Long time;
    private Long limit;
    private View hourView;
    private View secondView;
    private View minuteView;

    public CountDownManager(Context context, Long time, Long limit, View hourView, View minuteView, View secondView) {
        this.context = context;
        this.time = time;
        if (limit == null) {
            this.limit = 99L;
        } else this.limit = limit;
        this.hourView = hourView;
        this.secondView = secondView;
        this.minuteView = minuteView;
    }

    @Override
    public void startHourCountDown(Long hour) {
        // The Long is unboxed into the timer's length in milliseconds, so a null argument throws;
        // ticks come every 1000 ms and write the hour part to hourView.
        hourTimer = new HourCountDownTimer(hour, 1000, hourView);
        hourTimer.start();
    }

    @Override
    public void startMinuteCountDown(Long minute) {
        minuteTimer = new MinuteCountDownTimer(minute, 1000, minuteView);
        minuteTimer.start();
    }

    @Override
    public void startSecondCountDown(Long second) {
        secondTimer = new SecondsCountDownTimer(second, 1000, secondView);
        secondTimer.start();
    }

    public void cancelHourCountDown() {
        hourTimer.cancel();
    }

    public void cancelSecondCountDown() {
        secondTimer.cancel();
    }

    public void resetSecondCountDown() {
        secondTimer.cancel();
    }

    @Override
    public void startDigitTicker() {
        // Both timers call start() again in onFinish, so the ticker loops until cancelDigitTicker
        // or cancelAll: secondView cycles through remainder-of-nine digits over 99 ms, and
        // minuteView shows a colon and a digit over 1000 ms.
        digitTimer = new DigitCountDownTimer(99, 1, secondView);
        digitTimer.start();
        colonTimer = new ColonCountDownTimer(1000, 100, minuteView);
        colonTimer.start();
    }

    @Override
    public void startMinuteSecondCountDown() {
            // hourView shows the minutes:seconds of time once per second while the ticker fills
            // the other two views, e.g. "01:30", ":9" and "4" read together as "01:30:94".
            minuteSecondTimer = new MinuteSecondCountDownTimer(time, 1000, hourView, new MinuteSecondCountDownTimer.MinuteSecondFinishListener() {
                @Override
                public void onFinished() {
                    // The looping ticker is stopped first, because its next tick would otherwise
                    // overwrite the zeroed text; the three views then read "00:00", ":0" and "0",
                    // which together show "00:00:00".
                    if (digitTimer != null)
                        digitTimer.cancel();
                    if (colonTimer != null)
                        colonTimer.cancel();
                    if (secondView instanceof TextView)
                        ((TextView) secondView).setText("0");
                    if (minuteView instanceof TextView)
                        ((TextView) minuteView).setText(":0");
                    if (hourView instanceof TextView)
                        ((TextView) hourView).setText("00:00");
                    if (finishListener != null)
                        finishListener.onFinished();
                }
            });
            minuteSecondTimer.start();
    }

    @Override
    public void startHmsCountDown() {
        hmsTimer = new HmsCountDownTimer(time, 1000, hourView, new HmsCountDownTimer.HmsFinishListener() {
            @Override
            public void onFinished() {
                if(finishListener!=null)
                    finishListener.onFinished();
            }
        });
        hmsTimer.start();
    }

    public void setFinishListener(CountDownFinishListener listener) {
        finishListener = listener;
    }

    /**
     * Needs both startDigitTicker and startMinuteSecondCountDown to have run, since all three
     * fields are dereferenced; the hours:minutes:seconds timer is not cancelled here.
     */
    public void cancelAll() {
        digitTimer.cancel();
        colonTimer.cancel();
        minuteSecondTimer.cancel();
    }

    public void cancelDigitTicker() {
        digitTimer.cancel();
        colonTimer.cancel();
    }

    public void cancelMinuteSecondCountDown() {
        minuteSecondTimer.cancel();
    }
    public void cancelHmsCountDown() {
        hmsTimer.cancel();
    }

    public interface CountDownFinishListener {
        void onFinished();
    }
}
