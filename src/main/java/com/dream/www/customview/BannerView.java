package com.dream.www.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dream.www.R;

import java.util.ArrayList;

/**
 * Image banner that loops endlessly. The adapter reports Integer.MAX_VALUE pages, and each page
 * position maps to an image by taking it modulo the image count.
 */
public class BannerView extends RelativeLayout {
    private ViewPager viewPager;
    private ImageView selectedPoint;
    private LinearLayout pointLayout;
    private int imageCount;
    private int currentPosition;
    private boolean isUserScrolling=false;
    boolean isFirstPage=true;
    private OnBannerItemClickListener itemClickListener;
    private Context context;
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();

    private Handler handler=new Handler();

    /**
     * Moves one page past the current item, then reposts itself every 4000 ms. This keeps exactly
     * one pending post as long as nothing else posts it.
     */
    private Runnable autoScrollTask=new Runnable() {
        @Override
        public void run() {

            currentPosition=viewPager.getCurrentItem();
            currentPosition++;
            viewPager.setCurrentItem(currentPosition);
            handler.postDelayed(autoScrollTask,4000);
        }
    };


    public void setOnBannerItemClickListener(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerView(Context context) {
        super(context);
        this.context = context;

        initView();
        initPageListener();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initPageListener();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        viewPager = (ViewPager) findViewById(R.id.vp);
        pointLayout = (LinearLayout) findViewById(R.id.lin);
    }

    public void setImageUrls(ArrayList<String> imageUrls) {


        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        this.imageUrls = imageUrls;
        imageCount = this.imageUrls.size();
        if (imageCount == 2) {
            this.imageUrls.addAll(this.imageUrls);
        }
        // One ImageView per URL, so two images, doubled, give four and the current page and both
        // neighbours each have their own. It is reused for every page position with the same index.
        for (int i = 0; i < this.imageUrls.size(); i++) {

            ImageView imageView = new ImageView(context);
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        initIndicator(imageCount);

        // Starting far from page 0 lets the user swipe backwards right away.
        viewPager.setCurrentItem(400);

        // A single image never auto-scrolls.
        if (imageCount!=1){
            handler.postDelayed(autoScrollTask,4000);
        }


    }

    // Auto-scroll stops while the banner is off the window, and starts again when it is back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoScrollTask);
        if (imageCount > 1) {
            handler.postDelayed(autoScrollTask, 4000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Picks the indicator dot for this page. For example, position 401 with 3 images
                // gives dot 2.
                int p = position % imageCount;

                // selectedPoint is null until the first call, so dot 0, enabled by initIndicator,
                // is not cleared here.
                if(selectedPoint != null){
                    selectedPoint.setEnabled(false);
                }
                ImageView point = (ImageView) pointLayout.getChildAt(p);
                point.setEnabled(true);
                selectedPoint = point;

                isFirstPage=false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Until the first page change, dot 0 is still lit from initIndicator, so it is
                // turned off here.
                if (isFirstPage){
                    ImageView point = (ImageView) pointLayout.getChildAt(0);
                    point.setEnabled(false);
                }
                // A user drag cancels auto-scroll. isUserScrolling makes only the settle that
                // follows a drag post it again. Settles caused by the task itself would otherwise
                // add a second pending post.
                if (state==ViewPager.SCROLL_STATE_DRAGGING){

                    handler.removeCallbacks(autoScrollTask);
                    isUserScrolling=true;
                }else if (state==ViewPager.SCROLL_STATE_SETTLING){

                    if (isUserScrolling){
                        isUserScrolling=false;
                        handler.postDelayed(autoScrollTask,4000);
                    }

                }
            }
        });
    }


    /**
     * One dot per image, each with a 20 px left margin. Only dot 0 starts enabled.
     */
    private void initIndicator(int imageCount) {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(20, 0, 0, 0);
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(mParams);
            imageView.setBackgroundResource(R.drawable.banner_point_selector);

            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            pointLayout.addView(imageView);
        }

    }

    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Effectively endless page count, so the banner can scroll in either direction.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are shared between positions. A view still attached from an earlier position
            // must be detached first, because adding a view that has a parent throws.
            final int index = position % imageViews.size();
            ImageView imageView = imageViews.get(index);
            if (imageView.getParent() != null){
                ((ViewGroup)imageView.getParent()).removeView(imageView);
            }
           Glide.with(context).load(imageUrls.get(index)).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            // Pages instantiated before a listener is set get no click handler. The callback
            // receives the image index, not the page position; a doubled URL gives its original's.
            if (itemClickListener != null) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onBannerItemClick(index % imageCount);
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }
}
