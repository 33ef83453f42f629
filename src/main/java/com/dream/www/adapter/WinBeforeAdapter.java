/*
 * Lists past rounds from WinBeforeData in item_winbefore rows, laid out by status: "3" shows the
 * winner block with period, reveal time, lucky code, avatar and purchase count, and "2" hides that
 * block and shows when the round will be revealed. Rows with any other status are returned without
 * being rebound, keeping whatever a recycled view held.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.WinBeforeBean;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

/**
 * @Description: 往期揭晓
 */
public class WinBeforeAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater inflater;

    /**
     * Null until setItems; getCount and getItem then behave as an empty list.
     */
    private ArrayList<WinBeforeBean.WinBeforeData> items;

    public void setItems(ArrayList<WinBeforeBean.WinBeforeData> items) {
        this.items = items;
    }

    public WinBeforeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_winbefore, null);
            holder.periodText = (TextView) convertView.findViewById(R.id.tv_period_time);
            holder.ownerName = (TextView) convertView.findViewById(R.id.tv_owner_name);
            holder.luckyNumText = (TextView) convertView.findViewById(R.id.tv_owner_num);
            holder.buyNumText = (TextView) convertView.findViewById(R.id.tv_buy_nums);
            holder.ownerLogo = (ImageView) convertView.findViewById(R.id.iv_owner_logo);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.llay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WinBeforeBean.WinBeforeData winBeforeData = items.get(position);
        String status = winBeforeData.status;
        if ("3".equals(status)) {
            holder.layout.setVisibility(View.VISIBLE);
            // Example: period 12 with reveal_time "1500000000" becomes 期号:12 (揭晓时间:…), after "000"
            // scales the time to "1500000000000" for TimeUtils.formatTime.
            holder.periodText.setText("期号:" + winBeforeData.period + " (揭晓时间:" + TimeUtils.formatTime(winBeforeData.reveal_time + "000") + ")");
            holder.luckyNumText.setText("幸运号码:" + winBeforeData.lucky_code);
            WinBeforeBean.Owner owner = winBeforeData.owner;
            // The owner fields are written in both branches: with no owner, Glide.clear cancels
            // any pending load into the recycled ImageView and the name is blanked, so a previous
            // row's winner does not remain.
            if (owner != null) {
                Glide.with(context)        //1.上下文
                        .load(owner.headimgurl)      //2.图片的地址
                        .transform(new GlideCircleTransform(context))
                        .into(holder.ownerLogo);      //3.显示图片的ImageView
                holder.ownerName.setText(owner.nickname);

            } else {
                Glide.clear(holder.ownerLogo);
                holder.ownerName.setText("");
            }
            WinBeforeBean.OwnerOrder ownerOrder = winBeforeData.ownerOrder;
            // The purchase count is likewise cleared when ownerOrder is missing; buy_num 5 shows
            // as ta参与:5人次.
            if(ownerOrder != null) {
                holder.buyNumText.setText("ta参与:" + ownerOrder.buy_num + "人次");
            } else {
                holder.buyNumText.setText("");
            }
        } else if ("2".equals(status)) {
            // Only the block's visibility and the period text change here; the hidden winner
            // fields keep old values but are not visible.
            holder.layout.setVisibility(View.GONE);
            holder.periodText.setText("期号:" + winBeforeData.period + " 将于" + TimeUtils.formatTime(winBeforeData.reveal_time + "000") + "揭晓");
        }

        return convertView;
    }

    class ViewHolder {
        TextView periodText;
        TextView ownerName;
        TextView luckyNumText;
        TextView buyNumText;
        ImageView ownerLogo;
        LinearLayout layout;
    }
}
