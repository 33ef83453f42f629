/*
 * Makes a button that counts down sixty seconds, showing the remaining seconds in grey and
 * blocking clicks, then becomes clickable again with a retry label. The countdown starts as soon
 * as the button is created and restarts after each click. A click listener set from outside is
 * kept aside and run before the countdown restarts.
 */
package com.dream.www.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dream.www.R;

/**
 * 在按钮上 显示 发送验证码 
 */
public class TimeButton extends Button implements View.OnClickListener {
    private CountTimer timer;

    private OnClickListener clickListener;
    private int textColor = R.color.c_0078FE;
    private Context context;



    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TimeButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Registering itself must come first. The overridden setOnClickListener passes this
        // instance to the framework and stores any other listener for onClick to call.
        setOnClickListener(this);
        setClickable(false);

        // 60990 ms with 1000 ms steps makes the first tick show 60990 / 1000 = 60 seconds.
        timer = new CountTimer(60990, 1000, this);
        timer.start();

    }

    public void setBtnTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Clicks are only possible again after onFinish, so the outer listener runs once per
        // countdown.
        setClickable(false);
        timer.start();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof TimeButton) {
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
            // textColor holds a colour resource id, which is resolved here through the context.
            button.setTextColor(context.getResources().getColor(textColor));
            button.setText("重新获取");
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            button.setTextColor(context.getResources().getColor(R.color.c_999999));
            String text = millisUntilFinished / 1000 + "秒后可重新发送";
            button.setText(Html.fromHtml(text));
        }
    }
}
