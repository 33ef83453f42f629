/*
 * Feeds a list of detail pictures into full-width image rows, sizing each row from the picture's
 * own width and height. The constructor reads the screen width once. getView reuses rows through a
 * holder in the tag and computes a height that keeps the picture's proportions. It then lets Glide
 * load the image at half that size into the row.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.ShareDetailBean;
import com.dream.www.utils.LogUtils;

import java.util.ArrayList;

public class ShareImageAdapter extends BaseAdapter {

    private ArrayList<ShareDetailBean.Pic> pics;

    private final LayoutInflater inflater;
    private Context context;
    private int screenWidth;

    /**
     * The picture list must be non-null, because the constructor logs its size and getCount reads
     * it directly.
     */
    public ShareImageAdapter(Context context, ArrayList<ShareDetailBean.Pic> pics) {
        this.context = context;
        this.pics = pics;
        this.inflater = LayoutInflater.from(this.context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        LogUtils.log("====", "s "+pics.size());
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int i) {
        return pics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ShareImageViewHolder holder;
        if (view == null) {
            holder = new ShareImageViewHolder();
            view = inflater.inflate(R.layout.item_image, null);
            holder.image = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            holder = (ShareImageViewHolder) view.getTag();
        }

        ShareDetailBean.Pic pic = pics.get(i);

        float picWidth = pic.width;
        float picHeight = pic.height;
        int realHeight;
        // Height keeps the aspect ratio at screen width. For example, 720/1080 on a 1080 px screen
        // gives 720. A zero width or a zero height falls back to 200.
        realHeight = (int) (( picHeight/picWidth)*screenWidth);
        if (realHeight == 0 || picWidth == 0) {
            realHeight = 200;
        }


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = screenWidth-60;
        layoutParams.height = realHeight;
        holder.image.setLayoutParams(layoutParams);
        // FIT_XY stretches the loaded bitmap to fill the row's computed bounds.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide decodes at half the row size. For example, a 1080 px screen with a 720 px row asks
        // for 510 by 360, and fitCenter scales within that box.
        Glide.with(context)
                .load(pic.url)
                .override((screenWidth-60)/2,realHeight/2)
                .fitCenter()
                .into(holder.image);

        return view;
    }


    class ShareImageViewHolder{
        ImageView image;
    }
}
