/*
 * Pages a fixed set of ImageViews supplied by the caller in a ViewPager, loading the URL with the
 * same index into each page as it is instantiated. The views are owned and reused by the adapter
 * rather than created per page. The URL list must have at least as many entries as the image list,
 * because the page count comes from images alone.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GoodsBannerAdapter extends PagerAdapter {
    private ArrayList<ImageView> images;
    private ArrayList<String> urls;
    private Context context;

    public GoodsBannerAdapter(Context context, ArrayList<ImageView> images, ArrayList<String> urls) {
        this.context = context;
        this.images = images;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's ImageView itself, so the page key and the view are
        // the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = images.get(position);
        String url = urls.get(position);

        // A view can have only one parent, and adding an attached view throws
        // IllegalStateException, so it is removed from any earlier parent first.
        if (imageView.getParent() != null) {
            ViewGroup group = (ViewGroup) imageView.getParent();
            group.removeView(imageView);
        }
        // The image is loaded again each time the page is instantiated, with the view filled by
        // FIT_XY.
        Glide.with(context).load(url).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views stay attached; instantiateItem detaches them from their old parent before reuse.
    }
}
