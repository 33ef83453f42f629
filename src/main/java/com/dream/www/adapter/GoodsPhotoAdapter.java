/*
 * Feeds a list with one image row per photo entry. Each URL is loaded as a bitmap through Glide,
 * and the row's ImageView is sized to the screen width using the bitmap's aspect ratio. The photo
 * list comes from setPhotos, and the screen width is read once in the constructor. getView reuses
 * rows through a holder that also keeps the last Glide target, so a recycled row's pending load
 * can be cleared before the next one starts.
 */
package com.dream.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dream.www.R;
import com.dream.www.bean.GoodsPhotoBean;
import com.dream.www.utils.MoneyUtils;

import java.util.ArrayList;

public class GoodsPhotoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsPhotoBean.GoodsPhotoData> photos;

    private final LayoutInflater inflater;

    private float screenWidth;

    /**
     * Replaces the list reference without notifying the list, so a refresh needs
     * notifyDataSetChanged from the caller. Null is allowed and reads as zero rows.
     */
    public void setPhotos(ArrayList<GoodsPhotoBean.GoodsPhotoData> photos) {
        this.photos = photos;
    }

    /**
     * The context must be an Activity, since it is cast to one to read the screen width in pixels
     * that every row is scaled to.
     */
    public GoodsPhotoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        screenWidth = MoneyUtils.getScreenWidth((Activity) context);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos == null ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoodsPhotoHolder holder;
        if (convertView == null) {
            holder = new GoodsPhotoHolder();

            convertView = inflater.inflate(R.layout.item_goodsphoto, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_goods);

            convertView.setTag(holder);
        } else {
            holder = (GoodsPhotoHolder) convertView.getTag();
        }

        // A fresh params object is made on each call and captured by the target below, so one
        // row's resize cannot touch another row's params.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        GoodsPhotoBean.GoodsPhotoData photoData = photos.get(position);
        final String url = photoData.url;

        // The bitmap arrives asynchronously. The ImageView is resized only once it is ready. A
        // recycled row's earlier load is cleared first, so it cannot set its bitmap on this row.
        if (holder.target != null) {
            Glide.clear(holder.target);
        }
        holder.target = Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        showBitmap(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // A cleared load's bitmap goes back to Glide, so the row stops showing it.
                        holder.image.setImageDrawable(null);
                    }

                    public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Height over width as a float: an 800 by 1200 bitmap gives 1.5, and on a
                        // 1080-pixel-wide screen the row becomes 1620 pixels tall. FIT_XY then
                        // stretches the bitmap to exactly that box.
                        float heightScale = resource.getHeight() / (float)(resource.getWidth());
                        layoutParams.weight = (int) (screenWidth - 60.0f);
                        layoutParams.height = (int) (heightScale * screenWidth);

                        holder.image.setLayoutParams(layoutParams);
                        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.image.setImageBitmap(resource);
                    }
                });

        return convertView;
    }

    /**
     * Row views plus the Glide target of the last load started for the row.
     */
    class GoodsPhotoHolder {
        ImageView image;
        SimpleTarget<Bitmap> target;
    }

}
