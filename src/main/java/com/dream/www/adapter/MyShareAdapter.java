/*
 * Lists the user's shares with goods name, formatted time, text and a small grid of up to three
 * photos. Each bind builds a new ImageGridAdapter from the share's picture URLs and sets it on the
 * row's grid, or hides the grid when there are none.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.MyShareBean;
import com.dream.www.customview.CustomGridView;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

public class MyShareAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<MyShareBean.MyShareData> shares;

    /**
     * Replaces the list only; null reads as zero rows, and the list needs notifyDataSetChanged to
     * redraw.
     */
    public void setShares(ArrayList<MyShareBean.MyShareData> shares) {
        this.shares = shares;
    }

    public MyShareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shares == null ? 0 : shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares == null ? null : shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyShareHolder holder;

        if (convertView == null) {
            holder = new MyShareHolder();

            convertView = inflater.inflate(R.layout.item_myshare, null);
            holder.goodsNameText = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.photoGrid = (CustomGridView) convertView.findViewById(R.id.gv_photo);

            convertView.setTag(holder);
        } else {
            holder = (MyShareHolder) convertView.getTag();
        }

        MyShareBean.MyShareData shareData = shares.get(position);
        // Concatenating with an empty string turns each value into text, so a null field shows as
        // the word null.
        holder.goodsNameText.setText(shareData.goods_name + "");
        // ctime is in seconds; the three appended zeros turn "120" into "120000" before
        // formatting.
        holder.timeText.setText(TimeUtils.formatDateTime(shareData.ctime + "000") + "");
        holder.contentText.setText(shareData.content + "");

        ArrayList<MyShareBean.Pic> pics = shareData.pic;
        int size = pics == null ? 0 : pics.size();

        if (pics != null && size > 0) {
            // at most the first three pictures are shown
            ArrayList<String> picUrls = new ArrayList<>();
            for (int i = 0; i < size && i != 3; i++) {
                MyShareBean.Pic pic = pics.get(i);
                picUrls.add(pic.url);
            }

            holder.photoGrid.setVisibility(View.VISIBLE);
            // A new grid adapter is made on each bind, so a recycled row never keeps the previous
            // share's photos.
            ImageGridAdapter gridAdapter = new ImageGridAdapter(context, picUrls, false);
            holder.photoGrid.setAdapter(gridAdapter);
        } else {
            holder.photoGrid.setVisibility(View.GONE);
        }

        // Applied on every bind, hidden grid included, leaving the grid disabled and unpressed so
        // it takes no clicks of its own.
        holder.photoGrid.setClickable(false);
        holder.photoGrid.setPressed(false);
        holder.photoGrid.setEnabled(false);

        return convertView;
    }

    /**
     * Views of one share row, looked up once per inflated row.
     */
    class MyShareHolder {
        TextView goodsNameText;
        TextView timeText;
        TextView contentText;
        CustomGridView photoGrid;
    }

}
