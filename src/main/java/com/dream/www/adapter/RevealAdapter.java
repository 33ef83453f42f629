/*
 * Binds revealed rounds from a RevealBean list into item_reveal rows, reusing inflated rows
 * through a ViewHolder kept in the view tag. The list arrives through setItems after construction,
 * and until then getCount reports zero. Each bind shows one of two mutually exclusive blocks, the
 * owner block or the total-needed text, and sets both visibilities every time so a recycled row
 * never shows both.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.RevealBean;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

/**
 * @Description: 揭晓列表
 *
 * Lists revealed rounds. A row shows the owner block when the round has an owner, and
 * otherwise the total number of times needed.
 */
public class RevealAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater inflater;

    private ArrayList<RevealBean.RevealInfo> items;

    /**
     * Only replaces the reference; rows redraw after notifyDataSetChanged is called on the
     * adapter.
     */
    public void setItems(ArrayList<RevealBean.RevealInfo> items) {
        this.items = items;
    }

    public RevealAdapter(Context context) {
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
            convertView = inflater.inflate(R.layout.item_reveal, null);
            holder.productLogo = (ImageView) convertView.findViewById(R.id.iv_product_logo);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.ownerName = (TextView) convertView.findViewById(R.id.tv_owner_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ownerLogo = (ImageView) convertView.findViewById(R.id.iv_owner_logo);
            holder.totalNum = (TextView) convertView.findViewById(R.id.tv_total_num);
            holder.ownerLayout = (LinearLayout) convertView.findViewById(R.id.llay_owner);
            holder.needNum = (TextView) convertView.findViewById(R.id.tv_need_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // goods is read below without a null check, so every item must carry one; owner may be
        // null and selects the second layout.
        RevealBean.RevealInfo revealInfo = items.get(position);
        RevealBean.Owner owner = revealInfo.owner;
        RevealBean.Goods goods = revealInfo.goods;
        if (owner != null) {
            holder.ownerLayout.setVisibility(View.VISIBLE);
            holder.needNum.setVisibility(View.GONE);
            String ownerImagePath = owner.headimgurl;
            // TextUtils.isEmpty treats both null and "" as empty, so no Glide request is made
            // without a path; the avatar is cropped to a circle by GlideCircleTransform.
            if (!TextUtils.isEmpty(ownerImagePath)) {
                Glide.with(context)        //1.上下文
                        .load(ownerImagePath)      //2.图片的地址
                        .transform(new GlideCircleTransform(context))
                        .into(holder.ownerLogo);      //3.显示图片的ImageView
            }
            String ownerName = owner.nickname;
            // Falls back to the mobile field when nickname is null or empty.
            if (TextUtils.isEmpty(ownerName)) {
                holder.ownerName.setText(owner.mobile);
            } else {
                holder.ownerName.setText(ownerName);
            }
            // Example: buy_num 5 yields 参与5人次获得.
            holder.totalNum.setText("参与" + owner.buy_num + "人次" + "获得");
        } else {
            holder.needNum.setVisibility(View.VISIBLE);
            holder.ownerLayout.setVisibility(View.GONE);
            // Example: total_times 100 yields 总需:100人次.
            holder.needNum.setText("总需:" + revealInfo.total_times + "人次");
        }
        String goodsLogo = goods.img;
        if (!TextUtils.isEmpty(goodsLogo)) {
            Glide.with(context)        //1.上下文
                    .load(goodsLogo)      //2.图片的地址
                    .into(holder.productLogo);      //3.显示图片的ImageView
        }
        holder.productName.setText(goods.name);
        String time = revealInfo.reveal_time;
        // reveal_time goes to TimeUtils.formatTime unchanged, whereas the other adapters in this
        // package append "000" to their time fields first.
        String revealTime = TimeUtils.formatTime(time);
        holder.time.setText("揭晓时间: "+revealTime);
        return convertView;
    }

    /**
     * Holds the views found once at inflation so later binds skip findViewById.
     */
    class ViewHolder {
        ImageView productLogo;
        TextView productName;
        TextView ownerName;
        TextView time;
        TextView totalNum;
        TextView needNum;
        ImageView ownerLogo;
        LinearLayout ownerLayout;

    }
}
