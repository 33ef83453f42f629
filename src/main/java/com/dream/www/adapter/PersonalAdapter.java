/*
 * Fills each row of the current user's participation list from a UserRecordData: product name and
 * image, period, and purchase count, followed by a status-specific area. Status "1" shows the
 * progress block, with a bar driven by total and remaining times. Status "2" shows the formatted
 * reveal time. Status "3" shows the winner by nickname or, failing that, by mobile number. In
 * every case the action button is wired to ToastUtils.showGoods with the record's goods_id.
 * setRecords only stores the list and does not call notifyDataSetChanged.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.UserRecordBean;
import com.dream.www.utils.TimeUtils;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 用户个人记录页面
 *
 * List adapter for the current user's own participation records, laid out according to each
 * record's status.
 */
public class PersonalAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * Replaced wholesale by setRecords; getCount treats null as an empty list.
     */
    private ArrayList<UserRecordBean.UserRecordData> records;

    public void setRecords(ArrayList<UserRecordBean.UserRecordData> records) {
        this.records = records;
    }

    public PersonalAdapter(Context context) {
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
        PersonalViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PersonalViewHolder();
            convertView = inflater.inflate(R.layout.item_record, null);
            viewHolder.logo = convertView.findViewById(R.id.iv_product_logo);
            viewHolder.nameText = convertView.findViewById(R.id.tv_product_name);
            viewHolder.timeOwnerText = convertView.findViewById(R.id.tv_time_owner);
            viewHolder.progressLayout = convertView.findViewById(R.id.llay_jinxing);
            viewHolder.periodText = convertView.findViewById(R.id.tv_qi_num);
            viewHolder.joinCount = convertView.findViewById(R.id.tv_has_num);
            viewHolder.myNumText = convertView.findViewById(R.id.tv_my_num);
            viewHolder.totalText = convertView.findViewById(R.id.tv_total_num);
            viewHolder.needText = convertView.findViewById(R.id.tv_need_num);
            viewHolder.buyMoreButton = convertView.findViewById(R.id.tv_buy_more);
            viewHolder.progressBar = convertView.findViewById(R.id.pb_nums);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonalViewHolder) convertView.getTag();
        }

        //记录：1 进行中  2待发布  3已发布
        UserRecordBean.UserRecordData record = records.get(position);
        // Status codes are strings, and equals is called on the literal, so a null status matches
        // no branch rather than throwing.
        String status = record.status;

        UserRecordBean.Goods goods = record.goods;
        // goods is dereferenced directly, so every record needs a goods object for its name and
        // image.
        viewHolder.nameText.setText(goods.name);
        Glide.with(context).load(goods.img).into(viewHolder.logo);

        //参与期号和参与次数
        viewHolder.periodText.setText("参与期号" + record.period);
        viewHolder.joinCount.setText("我已参与" + record.buy_num + "人次");

        // Each branch sets the visibility of both the progress block and the time/owner line,
        // because rows are recycled between records of different status.
        if ("1".equals(status)) {
            //进行中
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.timeOwnerText.setVisibility(View.GONE);
            viewHolder.totalText.setText("总需:" + record.total_times);
            viewHolder.needText.setText("揭晓进度" + record.remain_times);
            // Counts arrive as decimal text, and parseFloat followed by an int cast truncates
            // them, so "12.9" becomes 12. With total 100 and remain 30, the bar's max is 100 and
            // its progress is 70, which is the sold share.
            int total = (int) Float.parseFloat(record.total_times);
            int remain = (int) Float.parseFloat(record.remain_times);
            viewHolder.progressBar.setMax(total);
            viewHolder.progressBar.setProgress(total - remain);
            viewHolder.buyMoreButton.setText("追加");
        } else if ("2".equals(status)) {
            //待发布
            viewHolder.progressLayout.setVisibility(View.GONE);
            viewHolder.timeOwnerText.setVisibility(View.VISIBLE);
            // Appending "000" multiplies the numeric text by 1000 before formatting; for example
            // "1234" becomes "1234000".
            String revealTime = TimeUtils.formatRevealTime(record.reveal_time + "000");
            viewHolder.timeOwnerText.setText("揭晓时间: " + revealTime);
            viewHolder.buyMoreButton.setText("再次购买");
        } else if ("3".equals(status)) {
            //已发布
            viewHolder.buyMoreButton.setText("再次购买");
            UserRecordBean.Owner owner = record.owner;
            viewHolder.progressLayout.setVisibility(View.GONE);
            viewHolder.timeOwnerText.setVisibility(View.VISIBLE);
            String nickname = owner.nickname;
            // An empty or null nickname falls back to the winner's mobile field.
            if (TextUtils.isEmpty(nickname)) {
                viewHolder.timeOwnerText.setText("获奖者:" + owner.mobile + "  " + owner.buy_num + "人次");
            } else {
                viewHolder.timeOwnerText.setText("获奖者:" + nickname + "  " + owner.buy_num + "人次");
            }
        }
        // A new listener is set on every bind so that a recycled button always acts on the record
        // it now shows. record is captured as an effectively final local.
        viewHolder.buyMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showGoods(context, record.goods_id);
            }
        });
        return convertView;
    }

    class PersonalViewHolder {
        ImageView logo;
        TextView nameText;
        TextView timeOwnerText;
        LinearLayout progressLayout;
        TextView periodText;
        TextView joinCount;
        TextView myNumText;
        TextView totalText;
        TextView needText;
        TextView buyMoreButton;
        ProgressBar progressBar;
    }
}
