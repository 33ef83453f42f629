/*
 * Rotates a list of styled tips on a single line using two stacked TextViews: one slides up and
 * out while the other slides up from below. Each slide waits two seconds and then runs for one
 * second. The end of the incoming slide triggers the next switch, so once setTipList is called the
 * cycle repeats by itself. A single counter picks the next tip, wrapping around the list, and its
 * parity chooses which view receives it. Both views share the same in and out animation objects.
 */
package com.dream.www.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 走马灯view
 */
public class TipView extends FrameLayout {

    private static final int ANIMATION_DELAY_MS = 2000;
    private static final int ANIMATION_DURATION_MS = 1000;
    private static final String TEXT_COLOR = "#777777";
    private static final int TEXT_SIZE = 14;

    /**
     * Set only through setTipList, and read again on every switch.
     */
    private List<SpannableStringBuilder> tips;
    private TextView textViewA, textViewB;
    private Animation inAnim, outAnim;

    private long lastSwitchTime;
    /**
     * Advanced once per tip fetched. It is taken modulo the list size when reading a tip and
     * tested for parity in switchTip.
     */
    private int tipIndex = 0;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
        initAnimations();
    }

    private void initViews() {
        textViewA = createTextView();
        textViewB = createTextView();
        // B is added first, so A starts on top.
        addView(textViewB);
        addView(textViewA);
    }

    public void setTipList(List<SpannableStringBuilder> tips) {
        this.tips = tips;
        tipIndex = 0;
        // With three tips, A gets tip 0 and the counter becomes 1. switchTip then sees an odd
        // counter, puts tip 1 into B, and slides B in while A slides out.
        fillTip(textViewA);
        switchTip();
    }

    private void initAnimations() {
        outAnim = createSlideAnimation(0f, -1f);
        inAnim = createSlideAnimation(1f, 0f);

        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                trySwitchTip();
            }
        });
    }

    private void switchTip() {
        // The counter has already moved past the tip shown last, so its parity names the view that
        // should receive the next tip: even fills A, odd fills B.
        if (tipIndex % 2 == 0) {
            fillTip(textViewA);
            textViewB.startAnimation(outAnim);
            textViewA.startAnimation(inAnim);
            bringChildToFront(textViewB);
        } else {
            fillTip(textViewB);
            textViewA.startAnimation(outAnim);
            textViewB.startAnimation(inAnim);
            bringChildToFront(textViewA);
        }
    }

    /**
     * 滚动到下一条要时间间隔够
     */
    private void trySwitchTip() {
        // lastSwitchTime starts at 0, so the first animation end always switches. Later ends that
        // come within one second of the last switch are ignored.
        if (System.currentTimeMillis() - lastSwitchTime >= ANIMATION_DURATION_MS) {
            lastSwitchTime = System.currentTimeMillis();
            switchTip();
        }
    }

    private void fillTip(TextView textView) {
        SpannableStringBuilder tip = getNextTip();
        // An empty or missing list yields null: the view keeps its old text and the counter does
        // not move, though the animations still run.
        if (!TextUtils.isEmpty(tip)) {
            textView.setText(tip);
        }
    }

    private SpannableStringBuilder getNextTip() {
        // The counter is post-incremented, so with 3 tips the counter values 0, 1, 2, 3 read tips
        // 0, 1, 2, 0.
        return isListEmpty(tips) ? null : tips.get(tipIndex++ % tips.size());
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(params);
        textView.setCompoundDrawablePadding(10);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor(TEXT_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        return textView;
    }

    /**
     * The offsets are fractions of the view's own height. Going from 0 to -1 moves a view up out
     * of the frame, and going from 1 to 0 brings one up from below into place.
     */
    private Animation createSlideAnimation(float startY, float endY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
        anim.setDuration(ANIMATION_DURATION_MS);
        // Each slide first waits ANIMATION_DELAY_MS, so a tip stays still for about two seconds
        // before moving.
        anim.setStartOffset(ANIMATION_DELAY_MS);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    private Drawable loadDrawable(int drawableResId) {
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth() - 10, drawable.getMinimumHeight() - 10);
        return drawable;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
