package com.dream.www.customview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.dream.www.utils.DensityUtils;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.MoneyUtils;

public class DragFloatActionButton extends ImageView {

    /** 是否拖拽过标志位 */
    private boolean isDragging;

    private int topLimit;
    private int bottomLimit;
    private int screenWidth;
    private int halfScreenWidth;
    private int lastTouchX;
    private int lastTouchY;


    public DragFloatActionButton(Context context) {
        super(context);
        initLimits();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimits();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimits();
    }

    /**
     * The context must be an Activity because it is cast to read the screen size; all limits are
     * pixels.
     */
    private void initLimits(){
        topLimit= DensityUtils.dip2px(getContext(),70);
        screenWidth= MoneyUtils.getScreenWidth((Activity) getContext());
        halfScreenWidth=screenWidth/2;
        bottomLimit= MoneyUtils.getScreenHeight((Activity) getContext())- DensityUtils.dip2px(getContext(),60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        /** 当前距离顶部的距离 */
        float currentTop;

        /** 当前距离左边的距离 */
        float currentLeft;

        /** 当前Action */
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                isDragging=false;

                // Keeps parent views such as a scrolling container from taking over a gesture that
                // starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = rawX;
                lastTouchY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging=true;
                int dx = rawX - lastTouchX;
                int dy = rawY - lastTouchY;
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                currentLeft= dx+getX();
                currentTop= dy+getY();
                int currentRight = screenWidth-getWidth();

                // A zero-distance move while flush against either edge is not a drag, so a tap
                // there still clicks.
                if (distance==0&&(currentLeft==0||currentLeft==currentRight)) {
                    isDragging = false;
                } else {
                    // Clamps so the whole view stays on screen and between the limits; e.g. with
                    // bottomLimit 1800 and height 150, top is capped at 1650.
                    if (currentLeft<0){
                        currentLeft=0;
                    }else if (currentLeft>screenWidth-getWidth()){
                        currentLeft=currentRight;
                    }

                    if (currentTop<topLimit){
                        currentTop=topLimit;
                    }else if (currentTop+getHeight()>bottomLimit){
                        currentTop=bottomLimit-getHeight();
                    }
                    setX(currentLeft);
                    setY(currentTop);
                    LogUtils.log("======xy",currentLeft+"   "+currentTop);
                    // The reference point advances only after a real move, so the next delta is
                    // measured from here.
                    lastTouchX = rawX;
                    lastTouchY = rawY;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging){//执行动画
                    Log.i("======","getX="+getX()+"；screenWidthHalf="+halfScreenWidth);
                    setPressed(false);
                    // The side is chosen by the finger's raw X; xBy moves by the distance left to
                    // screenWidth - width.
                    if (rawX>=halfScreenWidth){
                        animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(screenWidth-getWidth()-getX()).start();
                    }else {
                        ObjectAnimator animator=ObjectAnimator.ofFloat(this,"x",getX(),0);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();
                    }

                }
                break;
        }

        // Returning true after a drag consumes the gesture, so no click fires.
        return isDragging || super.onTouchEvent(event);
    }
}
