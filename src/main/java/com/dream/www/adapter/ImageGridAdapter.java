/*
 * Supplies a grid of square image cells, one per URL in the list given to the constructor, each
 * loaded with Glide and shown with the same placeholder and error image. The cell side is fixed
 * once at construction from the screen width so three cells fill a row, optionally after
 * subtracting the more_size dimension; ShareAllAdapter builds one per row with at most three URLs.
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

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> urls;

    private final int itemSize;

    private final LayoutInflater inflater;

    /**
     * urls is kept by reference and never null-checked, so the list must be non-null for getCount.
     * Example: a 1080px-wide screen gives 360px cells without checkMore; with checkMore and a 60px
     * more_size it gives (1080 - 60) / 3 = 340, integer division dropping any remainder.
     */
    public ImageGridAdapter(Context context, ArrayList<String> items, boolean checkMore) {
        this.context = context;
        this.urls = items;
        inflater = LayoutInflater.from(this.context);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 每行3张，按屏幕宽度计算每张图片的边长
        if (checkMore) {
            itemSize = (screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.more_size)) / 3;
        } else {
            itemSize = screenWidth / 3;
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
            // The size is applied only when a cell is first inflated; recycled cells keep it,
            // which holds because itemSize is final for the adapter's life.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            holder.image.setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        String url = urls.get(position);
        Glide.with(context)        //1.上下文
                .load(url)      //2.图片的地址
                .placeholder(R.mipmap.iv_error)
                .error(R.mipmap.iv_error)
                .into(holder.image);      //3.显示图片的ImageView

        return convertView;
    }


    class ViewHolder {
        ImageView image;
    }
}
