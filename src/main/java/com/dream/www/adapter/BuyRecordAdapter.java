/*
 * Renders a user's purchase records as rows whose layout depends on the record's status. Status
 * "1" shows a progress bar and an add-more action, "2" shows either a live countdown or a
 * formatted reveal time, and "3" shows the winner's name or mobile with their coin amount.
 * Countdown end times are kept per record id across binds, so scrolling does not restart them.
 * Taps either call back to OnRecordActionListener (add more, countdown finished) or start
 * GoodsDetailsActivity or RecordDetailActivity directly with the record's ids.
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
import com.dream.www.customview.countdown.CountDownManager;
import com.dream.www.customview.countdown.CountDownView;
import com.dream.www.module.product.GoodsDetailsActivity;
import com.dream.www.module.product.RecordDetailActivity;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyRecordAdapter extends BaseAdapter {

    private ArrayList<UserRecordBean.UserRecordData> recordList;
    private Context context;
    /**
     * Receives onBuyMore for status "1" rows and onCountdownFinish when a row's countdown ends.
     */
    private OnRecordActionListener listener;
    /**
     * Each record's countdown end, by record id, set when its row first enters the countdown
     * window. It is then reused for every later bind of that record.
     */
    private HashMap<String, Long> countdownEnds = new HashMap<>();
    private LayoutInflater inflater;

    public void setRecordList(ArrayList<UserRecordBean.UserRecordData> recordList) {
        this.recordList = recordList;
    }

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    public BuyRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return recordList == null ? 0 : recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList == null ? 0 : recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_record, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_product_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.ownerView = (TextView) convertView.findViewById(R.id.tv_time_owner);
            holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.llay_jinxing);
            holder.periodView = (TextView) convertView.findViewById(R.id.tv_qi_num);
            holder.hasNumView = (TextView) convertView.findViewById(R.id.tv_has_num);
            holder.myNumView = (TextView) convertView.findViewById(R.id.tv_my_num);
            holder.needNumView = (TextView) convertView.findViewById(R.id.tv_need_num);
            holder.buyMoreView = (TextView) convertView.findViewById(R.id.tv_buy_more);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_nums);
            holder.countdownLayout = (LinearLayout) convertView.findViewById(R.id.llay_jiexiao);
            holder.countdownView = (CountDownView) convertView.findViewById(R.id.tv_time_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserRecordBean.UserRecordData record = recordList.get(position);
        final String status = record.status;
        UserRecordBean.Goods goods = record.goods;
        if (goods != null) {
            holder.nameView.setText(goods.name);
            Glide.with(context).load(goods.img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
        }
        holder.periodView.setText("参与期号: "+record.period);
        holder.hasNumView.setText("我已参与" + record.coin_amount + "币");
        if ("1".equals(status)) {
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.countdownLayout.setVisibility(View.GONE);
            holder.ownerView.setVisibility(View.GONE);
            holder.needNumView.setText("揭晓进度" + record.remain_rate + "%");
            // Both counts arrive as decimal strings and are truncated to int. For total "100.0"
            // and remain "30", the bar gets max 100 and progress 70, the part already taken.
            int total = (int) Float.parseFloat(record.total_times);
            int remain = (int) Float.parseFloat(record.remain_times);
            holder.progressBar.setMax(total);
            holder.progressBar.setProgress(total-remain);
            holder.buyMoreView.setText("追加");
        } else if ("2".equals(status)) { //待揭晓

            holder.progressLayout.setVisibility(View.GONE);
            // reveal_time and time are treated as seconds (scaled by 1000 below and given "000"
            // for formatting), so leftTime is whole minutes by integer division: a 300-second gap
            // gives 5, 659 gives 10 and 660 gives 11.
            long revealTime = Long.parseLong(record.reveal_time);
            long currentTime = Long.parseLong(record.time);
            long leftTime = (revealTime - currentTime)/60;
            holder.buyMoreView.setText("再次购买");
            // Java division truncates toward zero, so gaps from -59 to 659 seconds all land in
            // 0..10 and start a countdown. Math.abs below makes a negative gap count down its
            // absolute size.
            if (leftTime <= 10 && leftTime >= 0) {
                //开始倒计时功能
                Long countdownEnd = countdownEnds.get(record.id);
                // The end is fixed on the device clock the first time this record is bound; a
                // 300-second gap sets it to now plus 300000 ms. Later binds read it back, so the
                // remaining time keeps shrinking instead of resetting to the server gap.
                if(countdownEnd == null){
                    long currentTimeLong = System.currentTimeMillis();
                    countdownEnd = currentTimeLong + Math.abs(revealTime - currentTime) * 1000;
                    countdownEnds.put(record.id, countdownEnd);
                }
                holder.ownerView.setVisibility(View.GONE);
                holder.countdownLayout.setVisibility(View.VISIBLE);
                // A recycled row may still be counting down for another record, so it is stopped
                // before it is given this record's remaining milliseconds.
                holder.countdownView.stop();
                holder.countdownView.setTime(countdownEnd-System.currentTimeMillis());
                // The finish listener is replaced on each bind, so only the record currently shown
                // reports the finish.
                holder.countdownView.setFinishListener(new CountDownManager.CountDownFinishListener() {
                    @Override
                    public void onFinished() {
                        listener.onCountdownFinish();
                    }
                });
            } else {
                holder.ownerView.setVisibility(View.VISIBLE);
                holder.countdownLayout.setVisibility(View.GONE);
                // Appending three zeros turns the seconds value into a millisecond string before
                // it is formatted.
                String time = record.reveal_time + "000";
                String date = TimeUtils.formatTime(time);
                holder.ownerView.setText("将于" + date+"揭晓");
            }
        } else if ("3".equals(status)) {   //已揭晓，显示获奖者
            holder.buyMoreView.setText("再次购买");
            UserRecordBean.Owner owner = record.owner;
            holder.progressLayout.setVisibility(View.GONE);
            holder.countdownLayout.setVisibility(View.GONE);
            holder.ownerView.setVisibility(View.VISIBLE);
            String nickname = owner.nickname;
            // The mobile number is shown in place of the nickname when that is empty; the rest of
            // the text is the same in both branches.
            if (TextUtils.isEmpty(nickname)) {
                holder.ownerView.setText("获奖者://#000000//S15" + owner.mobile + "//   " + owner.coin_amount + "币");
            } else {
                holder.ownerView.setText("获奖者://#000000//S15" + nickname + "//   " + owner.coin_amount + "币");
            }
        }
        // The listener captures this bind's status and record and is reset on every bind, so a
        // recycled row acts on its current record. Status "1" goes to the listener, and any other
        // status opens the goods details for goods_id.
        holder.buyMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    listener.onBuyMore(position);
                } else {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", record.goods_id);
                    context.startActivity(intent);
                }
            }
        });
        // Opens the record detail, passing "buyrecord" as the entrance and the record id.
        holder.myNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(context, RecordDetailActivity.class);
                intent.putExtra("entrance", "buyrecord");
                intent.putExtra("id", record.id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView ownerView;
        LinearLayout progressLayout;
        TextView periodView;
        TextView hasNumView;
        TextView myNumView;
        TextView needNumView;
        TextView buyMoreView;
        ProgressBar progressBar;
        LinearLayout countdownLayout;
        CountDownView countdownView;
    }

    public interface OnRecordActionListener{
        void onBuyMore(int position);
        void onCountdownFinish();
    }
}
