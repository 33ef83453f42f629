/*
 * Tracks the wheel's position as a current index plus a pixel offset, scrollOffset, and draws rows
 * relative to the middle. Drags, fling steps and settle animations all pass through doScroll,
 * which turns whole rows of offset into index changes and tells the changed listeners.
 * computeScroll steps the Scroller each frame. When the Scroller stops after a settle,
 * computeScroll zeroes the offset and reports the finish; after anything else, it settles to a row
 * boundary. touching, scrolling and settling record which of these phases is active.
 */
package com.dream.www.customview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker that draws the rows of a BaseWheelTextAdapter and settles on the row in the
 * middle, which is the current item. Dragging and flinging move the rows; the current item changes
 * as rows pass the middle.
 */
public class WheelView extends View {
    private static final int ROW_PADDING_DP = 10;
    private static final int TEXT_SIZE_SP = 16;
    private static final int SETTLE_DURATION = 300;

    private BaseWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * How far the rows sit from their resting place, in pixels; positive moves them down, towards
     * the earlier items.
     */
    private int scrollOffset;
    /**
     * Text size plus 10dp above and below, in pixels; doScroll converts offsets to rows in this
     * unit.
     */
    private int rowHeight;
    private boolean touching;
    /**
     * scrolling lasts from the first movement until the finish callback; settling marks that the
     * Scroller is running a settle, not a fling.
     */
    private boolean scrolling;
    private boolean settling;
    private float lastTouchY;
    /**
     * The last Scroller y read by computeScroll; because the Scroller starts at 0, each frame
     * hands doScroll only the change since the previous frame.
     */
    private int lastScrollerY;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // For example, 16sp text at density 2 is 32 pixels, plus 2*10*2 = 40, giving 72-pixel
        // rows.
        rowHeight = (int) (textPaint.getTextSize() + 2 * ROW_PADDING_DP * density);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1, density));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Number of rows shown at once; the view is as tall as that many rows.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * The current item is kept when it fits the new rows, otherwise it moves to the last row
     * without telling the listeners.
     */
    public void setViewAdapter(BaseWheelTextAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // For example, current item 7 with a new five-row adapter becomes 4, and an empty adapter
        // gives 0.
        currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index, kept inside the rows. Animated, the rows scroll there and the scrolling
     * listeners are told; otherwise the wheel jumps there at once.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (animated) {
            // Going from item 5 to item 3 with 72-pixel rows and no offset gives (5-3)*72 = 144,
            // which moves the rows down towards the earlier items.
            int distance = (currentItem - index) * rowHeight - scrollOffset;
            if (distance != 0) {
                startScrolling();
                // startSettle sets settling, so when the Scroller ends, computeScroll finishes
                // instead of settling again; currentItem changes along the way through doScroll.
                startSettle(distance);
            }
        } else {
            // Cancels any running animation; onWheelChanged fires if the index differs, but no
            // scrolling callbacks start.
            scroller.forceFinished(true);
            settling = false;
            scrollOffset = 0;
            setCurrent(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void setCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating over a copy lets a listener add another listener during its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onWheelChanged(this, old, index);
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        settling = false;
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the rows by delta pixels and makes the row nearest the middle current. The first and
     * last rows go at most half a row past the middle; returns true when one of them is held there.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        scrollOffset += delta;
        // Integer division turns whole rows of offset into index steps. For example, current item
        // 5 with offset 150 and 72-pixel rows: 150/72 = 2 gives index 3, and the offset drops by
        // 2*72 to 6.
        int index = currentItem - scrollOffset / rowHeight;
        // When clamped at an end, the unused offset stays in place, and the half-row cap below
        // then limits it.
        index = Math.max(0, Math.min(index, count - 1));
        scrollOffset -= (currentItem - index) * rowHeight;
        setCurrent(index);
        int limit = rowHeight / 2;
        boolean held = false;
        // With 72-pixel rows, the first item can be pulled down at most 36 pixels and the last
        // pushed up at most 36.
        if (index == 0 && scrollOffset >= limit) {
            scrollOffset = limit;
            held = true;
        }
        if (index == count - 1 && scrollOffset <= -limit) {
            scrollOffset = -limit;
            held = true;
        }
        invalidate();
        return held;
    }

    /**
     * Scrolls to the nearest row boundary, or finishes when the rows are already at rest.
     */
    private void settle() {
        int count = getItemsCount();
        int distance = -scrollOffset;
        // Past half a row the wheel moves on to the neighbouring row; otherwise it returns. With
        // 72-pixel rows and an item above, offset 40 moves a further 72 - 40 = 32, while offset 20
        // moves back -20.
        if (scrollOffset > rowHeight / 2 && currentItem > 0) {
            distance = rowHeight - scrollOffset;
        } else if (scrollOffset < -rowHeight / 2 && currentItem < count - 1) {
            distance = -rowHeight - scrollOffset;
        }
        if (distance == 0) {
            finishScrolling();
        } else {
            startSettle(distance);
        }
    }

    private void startSettle(int distance) {
        settling = true;
        // The Scroller runs from 0 to distance, and computeScroll passes the steps to doScroll, so
        // the rows travel exactly distance pixels.
        lastScrollerY = 0;
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            boolean held = doScroll(y - lastScrollerY);
            lastScrollerY = y;
            // A fling stops when it reaches an end of the wheel; a settle keeps running because
            // its target lies within the rows.
            if (held && !settling) {
                scroller.forceFinished(true);
            }
        } else if (scrolling && !touching) {
            // After a settle, or with no offset, the rows are at rest: the offset is forced to 0
            // and the listeners hear the finish. Otherwise a fling has just ended mid-row, and
            // settle lines it up.
            if (settling || scrollOffset == 0) {
                scrollOffset = 0;
                finishScrolling();
                invalidate();
            } else {
                settle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                touching = true;
                scroller.forceFinished(true);
                // A touch stops any fling or settle, and the rows stay where they are until
                // release.
                settling = false;
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    // Adding the whole-pixel delta, not the raw position, carries the fractional
                    // remainder into the next move.
                    lastTouchY += delta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Pixels per second, capped at the system maximum; the value is positive when the
                // finger moves down, the same sign that moves scrollOffset.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    startScrolling();
                    settling = false;
                    lastScrollerY = 0;
                    // The fling starts at 0 with near-unlimited bounds; doScroll enforces the
                    // wheel's ends, and computeScroll stops the Scroller when an end row is held.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else if (scrolling) {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                width = Math.max(width, (int) textPaint.measureText(text, 0, text.length()));
            }
        }
        // The width fits the widest row's text plus one rowHeight and the horizontal padding.
        width += getPaddingLeft() + getPaddingRight() + rowHeight;
        // For example, 5 visible rows of 72 pixels with no padding make the view 360 pixels tall.
        int height = rowHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Two lines one row apart bracket the middle row, where the current item rests.
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);

        int count = getItemsCount();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        // One extra row is drawn on each side so rows sliding in from the edges appear as soon as
        // the offset moves; with 5 visible, k runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // scrollOffset shifts every row together; for example, offset 20 draws the current
            // item 20 pixels below the middle.
            float y = centerY + k * rowHeight + scrollOffset;
            // The row over the middle is dark, the others grey.
            textPaint.setColor(Math.abs(y - centerY) < rowHeight / 2f ? 0xFF333333 : 0xFF999999);
            CharSequence shown = TextUtils.ellipsize(text, textPaint, contentWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), centerX, y + baselineShift, textPaint);
        }
    }
}
