/*
 * Works like a sixty-second countdown button, but the timer only runs when start() is called, so
 * the caller decides when the countdown begins. The button starts clickable and forwards clicks to
 * an outer listener set through setOnClickListener. Once started, each tick disables the button
 * and shows the remaining seconds in grey until onFinish re-enables it with a retry label.
 */
package com.dream.www.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dream.www.R;

public class TimeCountBtn extends Button implements View.OnClickListener {

    private CountTimer timer;

    private OnClickListener clickListener;
    private int textColor = R.color.c_0078FE;
    private Context context;


    public TimeCountBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    public TimeCountBtn(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // This instance goes to the framework through the overridden setOnClickListener. Any other
        // listener is stored and called from onClick.
        setOnClickListener(this);
        setClickable(true);
        // The timer is created but not started. Once started, its first tick shows 60990 / 1000 =
        // 60 seconds.
        timer = new CountTimer(60990, 1000, this);
    }
    public void setBtnTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Clicking does not start the countdown. The button stays clickable until start() runs and
        // the first tick disables it.
        setClickable(true);
    }
    public void start(){
        timer.start();
    }
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof TimeCountBtn) {
            super.setOnClickListener(l);
        } else {
            this.clickListener = l;
        }
    }

    class CountTimer extends CountDownTimer {

        Button button;

        public CountTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onFinish() {
            // The finish colour comes from textColor: c_0078FE unless setBtnTextColor gave
            // another.
            button.setTextColor(context.getResources().getColor(textColor));
            button.setText("重新获取");
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            button.setTextColor(context.getResources().getColor(R.color.c_999999));
            // The remaining time is cut to whole seconds, so 45500 ms shows 45.
            String text = millisUntilFinished / 1000 + "秒后可重新发送";
            button.setText(Html.fromHtml(text));
        }
    }
}
