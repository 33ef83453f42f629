/*
 * Fills rows for another user's participation records using the same row layout as the own-record
 * list. It shows coin amounts, a progress rate with a percent sign, and an action button whose
 * text, background and colour depend on status. For status "1" the button is a follow-buy that
 * passes the row position to the OnFollowBuyListener. For every other status it starts
 * GoodsDetailsActivity with goods_id. The number label on each row opens RecordDetailActivity for
 * the record's id. setOnFollowBuyListener has to be called before a status "1" button is tapped,
 * since onClick calls the listener directly.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.www.R;
import com.dream.www.bean.UserRecordBean;
import com.dream.www.module.product.GoodsDetailsActivity;
import com.dream.www.module.product.RecordDetailActivity;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 查看个人记录页面（ta的记录）
 *
 * List adapter for viewing another user's records. It differs from the own-record list in
 * labels, in showing coin amounts, and in what the action button does.
 */
public class PersonalAllAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * Set only through setRecords, which stores the reference without notifying the list.
     */
    private ArrayList<UserRecordBean.UserRecordData> records;

    public void setRecords(ArrayList<UserRecordBean.UserRecordData> records) {
        this.records = records;
    }

    /**
     * Receives follow-buy taps for status "1" rows; it has no default value.
     */
    private OnFollowBuyListener listener;

    public void setOnFollowBuyListener(OnFollowBuyListener listener) {
        this.listener = listener;
    }

    public PersonalAllAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null ? 0 : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalAllViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PersonalAllViewHolder();
            convertView = inflater.inflate(R.layout.item_record, null);
            viewHolder.logo = convertView.findViewById(R.id.iv_product_logo);
            viewHolder.nameText = convertView.findViewById(R.id.tv_product_name);
            viewHolder.timeOwnerText = convertView.findViewById(R.id.tv_time_owner);
            viewHolder.progressLayout = convertView.findViewById(R.id.llay_jinxing);
            viewHolder.periodText = convertView.findViewById(R.id.tv_qi_num);
            viewHolder.joinCount = convertView.findViewById(R.id.tv_has_num);
            viewHolder.viewNumberText = convertView.findViewById(R.id.tv_my_num);
            viewHolder.totalText = convertView.findViewById(R.id.tv_total_num);
            viewHolder.needText = convertView.findViewById(R.id.tv_need_num);
            viewHolder.followBuyButton = convertView.findViewById(R.id.tv_buy_more);
            viewHolder.progressBar = convertView.findViewById(R.id.pb_nums);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonalAllViewHolder) convertView.getTag();
        }
        //查看号码
        viewHolder.viewNumberText.setText("查看TA的号码");

        //记录：1 进行中  2待发布  3已发布
        UserRecordBean.UserRecordData record = records.get(position);
        String status = record.status;

        UserRecordBean.Goods goods = record.goods;
        viewHolder.nameText.setText(goods.name);
        // DiskCacheStrategy.SOURCE makes Glide keep the downloaded source data in its disk cache.
        Glide.with(context).load(goods.img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.logo);

        //参与期号和参与次数
        viewHolder.periodText.setText("参与期号" + record.period);
        // Shows coin_amount in coins, where the own-record list shows buy_num in purchase counts.
        viewHolder.joinCount.setText("TA已参与" + record.coin_amount + "币");

        if ("1".equals(status)) {
            //进行中
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.timeOwnerText.setVisibility(View.GONE);
            viewHolder.totalText.setText("总需:" + record.total_times);
            // The label shows remain_rate with a percent sign, while the bar below is still
            // computed from total_times and remain_times.
            viewHolder.needText.setText("揭晓进度" + record.remain_rate + "%");
            // Uses a truncating float parse; for example, total "200" and remain "50" give a max
            // of 200 and a progress of 150.
            int total = (int) Float.parseFloat(record.total_times);
            int remain = (int) Float.parseFloat(record.remain_times);
            viewHolder.progressBar.setMax(total);
            viewHolder.progressBar.setProgress(total - remain);
            viewHolder.followBuyButton.setText("跟买");
            // Each branch sets the text, background and text colour together, so a recycled button
            // never mixes one status's label with another status's style.
            viewHolder.followBuyButton.setBackgroundResource(R.drawable.tv_status_solid_bg);
            viewHolder.followBuyButton.setTextColor(context.getResources().getColor(R.color.white));
        } else if ("2".equals(status)) {
            //待发布
            viewHolder.progressLayout.setVisibility(View.GONE);
            viewHolder.timeOwnerText.setVisibility(View.VISIBLE);
            // Applies the same three-zero scaling as the own-record list before formatting.
            String revealTime = TimeUtils.formatRevealTime(record.reveal_time + "000");
            viewHolder.timeOwnerText.setText("揭晓时间: " + revealTime);
            viewHolder.followBuyButton.setText("购买");
            viewHolder.followBuyButton.setBackgroundResource(R.drawable.tv_status_bg);
            viewHolder.followBuyButton.setTextColor(context.getResources().getColor(R.color.baseColor));
        } else if ("3".equals(status)) {
            //已发布
            viewHolder.followBuyButton.setText("购买");
            viewHolder.followBuyButton.setBackgroundResource(R.drawable.tv_status_bg);
            viewHolder.followBuyButton.setTextColor(context.getResources().getColor(R.color.baseColor));
            UserRecordBean.Owner owner = record.owner;
            viewHolder.progressLayout.setVisibility(View.GONE);
            viewHolder.timeOwnerText.setVisibility(View.VISIBLE);
            String nickname = owner.nickname;
            // The nickname is preferred; an empty or null nickname falls back to the mobile field.
            if (!TextUtils.isEmpty(nickname)) {
                viewHolder.timeOwnerText.setText("获奖者:" + nickname + " " + owner.coin_amount + "币");
            } else {
                viewHolder.timeOwnerText.setText("获奖者:" + owner.mobile + " " + owner.coin_amount + "币");
            }

        }
        viewHolder.followBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status and position are captured per bind, so the choice between follow-buy and
                // opening details uses the row's state at bind time.
                if ("1".equals(status)) {
                    //跟买
                    listener.onFollowBuy(position);
                } else {
                    //到商品详情
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", record.goods_id);
                    context.startActivity(intent);
                }
            }
        });

        // Opens the record detail for this row's id. It is rebound on every bind for the same
        // recycling reason as the action button.
        viewHolder.viewNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情
                Intent intent = new Intent(context, RecordDetailActivity.class);
                intent.putExtra("id", record.id);
                intent.putExtra("entrance", "personal");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Callback for the follow-buy button. It receives only the list position, so the receiver
     * looks up the record itself, for example through getItem.
     */
    public interface OnFollowBuyListener {
        //跟买
        public void onFollowBuy(int position);
    }

    class PersonalAllViewHolder {
        ImageView logo;
        TextView nameText;
        TextView timeOwnerText;
        LinearLayout progressLayout;
        TextView periodText;
        TextView joinCount;
        TextView viewNumberText;
        TextView totalText;
        TextView needText;
        TextView followBuyButton;
        ProgressBar progressBar;
    }
}
