/*
 * Binds a user's shared posts into item_personalshare rows: time, goods name, content, period, the
 * owner's nickname and round avatar, and a grid of up to three photos. Each row with photos gets a
 * fresh ImageGridAdapter over its first three URLs, sized with checkMore set, and the grid is
 * disabled so touches go to the list row rather than to the photos.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.MyShareBean;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

/**
 * @Description: 个人分享的适配器
 */
public class ShareAllAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount is valid before setItems; setItems may still store null,
     * which getCount and getItem treat as empty.
     */
    private ArrayList<MyShareBean.MyShareData> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public void setItems(ArrayList<MyShareBean.MyShareData> items) {
        this.items = items;
    }

    public ShareAllAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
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
            convertView = inflater.inflate(R.layout.item_personalshare, null);
            holder.userLogo = (ImageView) convertView.findViewById(R.id.iv_user_logo);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.period = (TextView) convertView.findViewById(R.id.tv_period);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.photoGrid = (GridView) convertView.findViewById(R.id.gv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyShareBean.MyShareData shareData = items.get(position);
        // Appending "000" scales the decimal value by 1000 as text, e.g. ctime 1500000000 becomes
        // "1500000000000", before TimeUtils.formatTime reads it.
        holder.time.setText(TimeUtils.formatTime(shareData.ctime + "000"));

        holder.goodsName.setText(shareData.goods_name);
        holder.content.setText(shareData.content);
        holder.period.setText("期号: " + shareData.period);
        MyShareBean.Owner owner = shareData.owner;
        // Name and avatar are written only when an owner is present.
        if (owner != null) {
            holder.userName.setText("" + owner.nickname);
            Glide.with(context)        //1.上下文
                    .load(owner.headimgurl)      //2.图片的地址
                    .transform(new GlideCircleTransform(context))
                    .into(holder.userLogo);      //3.显示图片的ImageView
        }

        ArrayList<MyShareBean.Pic> pic = shareData.pic;
        // A null or empty pic list hides the grid instead of binding an empty adapter.
        if (pic != null && pic.size() > 0) {
            int size = pic.size();
            ArrayList<String> picList = new ArrayList<>();
            // 最多显示3张图片
            for (int i = 0; i < size; i++) {
                if (i == 3) {
                    break;
                }
                String url = pic.get(i).url;
                picList.add(url);
            }
            holder.photoGrid.setVisibility(View.VISIBLE);
            // A new adapter is created on every bind, so a recycled row never shows the previous
            // row's photos.
            ImageGridAdapter gridAdapter = new ImageGridAdapter(context, picList, true);
            holder.photoGrid.setAdapter(gridAdapter);
        } else {
            holder.photoGrid.setVisibility(View.GONE);
        }
        holder.photoGrid.setClickable(false);//设置为false时，点击时没反应，但是Item的点击还在
        holder.photoGrid.setPressed(false);//设置为false时，点击时颜色不变
        holder.photoGrid.setEnabled(false);//设置为false时，点击时GridView里的图片不能点击

        return convertView;
    }

    class ViewHolder {
        ImageView userLogo;
        TextView userName;
        TextView time;
        TextView goodsName;
        TextView period;
        TextView content;
        GridView photoGrid;
    }
}
