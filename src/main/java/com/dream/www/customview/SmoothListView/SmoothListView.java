/*
 * Adds a pull-to-refresh header and a load-more footer to ListView by changing the header's
 * height. Moves at the top grow the header by the drag divided by PULL_RATIO. Releasing past one
 * row height sets refreshing and calls onRefresh, and then a Scroller, stepped by computeScroll,
 * animates the height back. updateFooter derives the footer from loadingMore, loadMoreEnable and
 * loadInfo. The view registers itself as the list's scroll listener and forwards events to the
 * outside one. Callers must call stopRefresh or stopLoading to leave a loading state.
 */
package com.dream.www.customview.SmoothListView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.dream.www.R;

/**
 * ListView with a pull-to-refresh row as its first header and a load-more row as its footer.
 * Because the refresh row is a header, item positions are one more than they would be without it.
 * Load-more starts when the footer is tapped, or when the list is dragged or flung up to show it.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header grows by finger travel divided by this, so a 90-pixel drag adds 50 pixels.
     */
    private static final float PULL_RATIO = 1.8f;
    private static final int RESET_DURATION = 400;
    private static final int ROW_HEIGHT_DP = 50;

    private OnLoadListener loadListener;
    private OnScrollListener scrollListener;
    private Scroller scroller;
    /**
     * -1 means no touch is in progress; ACTION_MOVE then takes its own position as the start.
     */
    private float lastY = -1;
    /**
     * Sum of vertical movement since ACTION_DOWN; a negative value means the finger went up, which
     * ACTION_UP uses to decide on load-more.
     */
    private float dragDistance;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    /**
     * Height of one header or footer row, 50dp in pixels; it is also the pull distance past which
     * a release refreshes.
     */
    private int headerContentHeight;
    private boolean refreshEnable = true;
    /**
     * refreshing and loadingMore are set by this view and cleared only by stopRefresh,
     * stopLoadMore or stopLoading.
     */
    private boolean refreshing;

    private LinearLayout footerContent;
    private TextView footerText;
    private ProgressBar footerProgress;
    private boolean loadMoreEnable = true;
    private boolean loadingMore;
    private String loadInfo;

    public SmoothListView(Context context) {
        super(context);
        init(context);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmoothListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        // super is used because this class's own setOnScrollListener only stores the outside
        // listener; registering itself lets it see flings end on the footer and forward every
        // event.
        super.setOnScrollListener(this);
        headerContentHeight = (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);

        // The refresh row grows from 0 as the list is pulled down; its content stays at the bottom.
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.BOTTOM);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = newRow(context);
        headerContent.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        headerProgress = (ProgressBar) headerContent.getChildAt(0);
        headerText = (TextView) headerContent.getChildAt(1);
        headerView.addView(headerContent);
        // Added as non-selectable; as the first header it is position 0, which the touch code
        // checks through getFirstVisiblePosition.
        addHeaderView(headerView, null, false);

        LinearLayout footerView = new LinearLayout(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent = newRow(context);
        footerContent.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        footerProgress = (ProgressBar) footerContent.getChildAt(0);
        footerText = (TextView) footerContent.getChildAt(1);
        footerView.addView(footerContent);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer itself stays in the list; updateFooter only hides its content when there is
        // nothing to show.
        addFooterView(footerView, null, false);
        updateHeader(0);
        updateFooter();
    }

    /**
     * A centred row of a small spinner (hidden) and a grey text.
     */
    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        row.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.c_999999));
        text.setTextSize(13);
        text.setPadding(headerContentHeight / 5, 0, 0, 0);
        row.addView(text);
        return row;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        // A refresh already running keeps its header until stopRefresh; otherwise the header
        // collapses at once, without animation.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * Disabled, the footer only shows the load info, and hides when that is empty.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        updateFooter();
    }

    /**
     * Text shown in the footer while it is not loading, e.g. "没有更多了"; empty hides it once
     * load-more is off.
     */
    public void setLoadInfo(String info) {
        loadInfo = info;
        updateFooter();
    }

    public void setSmoothListViewListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * The listener also hears the list's own scrolling, and a SmoothScrollListener is told when
     * the refresh row changes height.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // super is not called, so this view stays registered as the list's real listener and
        // passes the events on.
        scrollListener = listener;
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            updateFooter();
        }
    }

    /**
     * Ends both a refresh and a load-more.
     */
    public void stopLoading() {
        stopRefresh();
        stopLoadMore();
    }

    public void stopLoad() {
        stopLoading();
    }

    /**
     * Shows the footer's loading state without asking the listener for more; stopLoading ends it.
     */
    public void startLoading() {
        // Skips startLoadMore's checks, so it works even with load-more off or no items, and
        // onLoadMore is not called.
        loadingMore = true;
        updateFooter();
    }

    private void startLoadMore() {
        // The checks stop repeated triggers from a tap, a drag and a fling from starting more than
        // one load, and stop any load over an empty adapter.
        if (!loadMoreEnable || loadingMore || refreshing || !hasItems()) {
            return;
        }
        loadingMore = true;
        updateFooter();
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    private boolean hasItems() {
        // getCount includes every header and footer, so with only the built-in pair and an empty
        // adapter it is 2 and this is false.
        return getCount() > getHeaderViewsCount() + getFooterViewsCount();
    }

    private boolean footerShown() {
        // With the single footer added in init, the last position is the footer, so this is true
        // once it is at least partly on screen.
        return getLastVisiblePosition() == getCount() - 1;
    }

    private void updateFooter() {
        if (loadingMore) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
            footerContent.setVisibility(View.VISIBLE);
            return;
        }
        footerProgress.setVisibility(View.GONE);
        String text = loadInfo;
        // For example, enabled with no info it shows R.string.load_info; disabled with no info the
        // row is hidden.
        if (loadMoreEnable && TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.load_info);
        }
        footerText.setText(text);
        footerContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void updateHeader(int height) {
        if (refreshing) {
            headerProgress.setVisibility(View.VISIBLE);
            headerText.setText("正在刷新...");
        } else {
            headerProgress.setVisibility(View.GONE);
            // The prompt changes once the pull passes one row height, the same threshold ACTION_UP
            // uses to start a refresh.
            headerText.setText(height > headerContentHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Clamped at 0 because an upward drag adds a negative delta that can exceed the current
        // height.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
        updateHeader(lp.height);
        if (scrollListener instanceof SmoothScrollListener) {
            ((SmoothScrollListener) scrollListener).onSmoothScroll(this);
        }
    }

    /**
     * Shrinks the refresh row back: to its full height while refreshing, else to nothing.
     */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        int target = refreshing ? headerContentHeight : 0;
        if (height == target) {
            updateHeader(height);
            return;
        }
        scroller.forceFinished(true);
        // The Scroller's y runs from the current height to the target, and computeScroll copies
        // each step into the header. For example, with 150-pixel rows, a release at 200 with
        // refreshing set animates from 200 down to 150.
        scroller.startScroll(0, height, 0, target - height, RESET_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setHeaderHeight(scroller.getCurrY());
            // Requests another frame, so computeScroll keeps being called until the Scroller
            // finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                dragDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                dragDistance += deltaY;
                // This happens only when refresh is allowed, none is running and the header row is
                // at the top. A header that is already open also follows upward moves, so it can
                // be pushed shut.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Pulling down at the top grows the refresh row instead of scrolling.
                    scroller.forceFinished(true);
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
                    setSelection(0);
                    // Returning true skips super.onTouchEvent, so the list does not scroll for
                    // this move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // While not refreshing, any open header is animated back on release; only
                // ACTION_UP past one row height starts a refresh, and a cancel never does.
                if (getHeaderHeight() > 0 && !refreshing) {
                    if (refreshEnable && getHeaderHeight() > headerContentHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Set before resetHeaderHeight so the header stops at its content height
                        // instead of 0 and shows the refreshing text.
                        refreshing = true;
                        updateHeader(getHeaderHeight());
                        if (loadListener != null) {
                            loadListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (dragDistance < 0 && footerShown()) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling that comes to rest with the footer on screen asks for more.
        if (scrollState == SCROLL_STATE_IDLE && footerShown() && getFirstVisiblePosition() > 0) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Also told, with the list, each time the refresh row changes height.
     */
    public interface SmoothScrollListener extends OnScrollListener {
        void onSmoothScroll(View scrolledView);
    }
}
