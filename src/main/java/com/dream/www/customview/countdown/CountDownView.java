/*
 * Lays out three text views side by side and runs one of two countdowns on them through a
 * CountDownManager built around those views. setTime starts a minute:second countdown in the first
 * view, with the looping digit ticker in the other two. setHourtMinuteAddsSecond starts an
 * hours:minutes:seconds countdown in the first view only. Each of these calls builds a new
 * manager, so a finish listener has to be set again after the call.
 */
package com.dream.www.customview.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.utils.DensityUtils;

public class CountDownView extends LinearLayout{
    TextView hourView;
    TextView minuteView;
    TextView secondView;
    private CountDownManager manager;
    private Context context;
    private int textColor;
    private int textSize;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Text color and size come from the CountDownView styleable attributes and default to the
        // given color and 10 dp converted to pixels; getDimensionPixelSize yields pixels, hence
        // COMPLEX_UNIT_PX. They are read before initTextViews, which applies them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownView, defStyleAttr, 0);
        textColor = a.getColor(R.styleable.CountDownView_cdv_text_color, 0xFFF36E21);
        textSize = a.getDimensionPixelSize(R.styleable.CountDownView_cdv_text_size, DensityUtils.dp2px(context, 10.0F));
        a.recycle();
        initTextViews();

    }

    private void initTextViews() {
        hourView = new TextView(context);
        hourView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hourView.setText("");
        hourView.setTextColor(textColor);
        hourView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(hourView);
        minuteView = new TextView(context);
        minuteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        minuteView.setText("");
        minuteView.setTextColor(textColor);
        minuteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(minuteView);
        secondView = new TextView(context);
        secondView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        secondView.setText("");
        secondView.setTextColor(textColor);
        secondView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(secondView);
    }

    /**
     * time is in milliseconds and must not be null. A negative value is ignored and leaves any
     * earlier manager in place; otherwise the earlier countdown is cancelled first.
     */
    public void setTime(Long time) {
        if (time>=0) {
            // Cancelling first keeps the old timers from writing into the same three views
            // alongside the new ones.
            if (manager != null)
                manager.cancelAll();
            manager = new CountDownManager(context, time, null, hourView, minuteView, secondView);
            manager.startMinuteSecondCountDown();
            manager.startDigitTicker();
        }
    }

    public void setFinishListener(CountDownManager.CountDownFinishListener listener) {
        // Dereferences manager, so setTime or setHourtMinuteAddsSecond must run first;
        // setFinishListenerIfRunning is the null-checked form.
        manager.setFinishListener(listener);
    }

    // Cancels the minute:second countdown and the digit ticker
    public void stop(){
        if(manager!=null)
        manager.cancelAll();
    }

    public void setHourtMinuteAddsSecond(Long time) {
        if (time>=0) {
            // Unlike setTime, this replaces the earlier manager without cancelling it, and
            // minuteView and secondView keep whatever text they last had.
            manager = new CountDownManager(context, time, null, hourView, minuteView, secondView);
            manager.startHmsCountDown();
        }
    }

    public void pause(){
        // Cancels only the hours:minutes:seconds timer; CountDownTimer keeps no remaining time on
        // cancel, so continuing means calling setHourtMinuteAddsSecond again with a new time.
        if(manager!=null)
            manager.cancelHmsCountDown();
    }

    public void setFinishListenerIfRunning(CountDownManager.CountDownFinishListener listener) {
        if(manager!=null)
            manager.setFinishListener(listener);
    }
}
