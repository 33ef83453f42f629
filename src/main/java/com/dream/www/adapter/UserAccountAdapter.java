/*
 * Renders account ledger rows in one of two modes chosen by accountType: "coin" rows show a signed
 * whole-coin amount, and "deposit" rows show a rent or refund entry whose detail panel expands on
 * tap. Expansion is tracked in selectedMap, which setItems rebuilds with every position collapsed;
 * a tap marks just the tapped position, then notifyDataSetChanged rebinds all rows so only that
 * row stays open. setItems must run before deposit rows bind, since getView reads selectedMap;
 * with any other accountType a row is inflated but not filled.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.AccountBean;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 用户账户
 */
public class UserAccountAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater inflater;

    private ArrayList<AccountBean.AccountData> items;
    /**
     * Compared with "coin" and "deposit" in getView; null or any other value leaves rows unfilled.
     */
    private String accountType;

    /**
     * Selection state keyed by position as a decimal string, "0" to size-1. A value of true marks
     * the expanded row. Each instance has its own map, so the coin and deposit tabs don't
     * overwrite each other's.
     */
    public HashMap<String, Boolean> selectedMap;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Replacing the list also rebuilds selectedMap, so an expanded position from the old list
     * cannot carry over to the new one.
     */
    public void setItems(ArrayList<AccountBean.AccountData> items) {
        this.items = items;
        resetSelection();
    }

    /**
     * The constructor leaves items and selectedMap null until setItems runs.
     */
    public UserAccountAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Creates a new map with keys "0" through size-1, all false; items must already be non-null
     * since its size is read. Example: three items give {"0":false,"1":false,"2":false}.
     */
    public void resetSelection() {
        selectedMap = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            selectedMap.put(i + "", false);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? 0 : items.get(position);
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
            convertView = inflater.inflate(R.layout.item_useraccount, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.moneyInfoLayout = (LinearLayout) convertView.findViewById(R.id.llay_money_info);
            holder.rentInLayout = (LinearLayout) convertView.findViewById(R.id.llay_rent_in);
            holder.rentOutLayout = (LinearLayout) convertView.findViewById(R.id.llay_rent_out);
            holder.rentNoOutLayout = (LinearLayout) convertView.findViewById(R.id.llay_rent_no_out);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_jindu);
            holder.progressNoBar = (ProgressBar) convertView.findViewById(R.id.pb_jindu_no);
            holder.outTime1 = (TextView) convertView.findViewById(R.id.tv_out_time1);
            holder.outTime2 = (TextView) convertView.findViewById(R.id.tv_out_time2);
            holder.outTime3 = (TextView) convertView.findViewById(R.id.tv_out_time3);
            holder.outNoTime1 = (TextView) convertView.findViewById(R.id.tv_out_no_time1);
            holder.outNoTime2 = (TextView) convertView.findViewById(R.id.tv_out_no_time2);
            holder.outNoTime3 = (TextView) convertView.findViewById(R.id.tv_out_no_time3);
            holder.inTime1 = (TextView) convertView.findViewById(R.id.tv_in_time1);
            holder.inTime2 = (TextView) convertView.findViewById(R.id.tv_in_time2);
            holder.statusImage1 = (ImageView) convertView.findViewById(R.id.tv_status1);
            holder.statusImage2 = (ImageView) convertView.findViewById(R.id.tv_status2);
            holder.noStatusImage1 = (ImageView) convertView.findViewById(R.id.tv_no_status1);
            holder.noStatusImage2 = (ImageView) convertView.findViewById(R.id.tv_no_status2);
            holder.money1 = (TextView) convertView.findViewById(R.id.tv_money1);
            holder.money2 = (TextView) convertView.findViewById(R.id.tv_money2);
            holder.info1 = (TextView) convertView.findViewById(R.id.tv_info1);
            holder.info2 = (TextView) convertView.findViewById(R.id.tv_info2);
            holder.noInfo1 = (TextView) convertView.findViewById(R.id.tv_no_info1);
            holder.noInfo2 = (TextView) convertView.findViewById(R.id.tv_no_info2);
            holder.moneyIn = (TextView) convertView.findViewById(R.id.tv_money_in);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AccountBean.AccountData accountData = items.get(position);
        if ("coin".equals(accountType)) {
            if (accountData != null) {
                holder.title.setText(accountData.desc);
                // ctime gets "000" appended as text before formatAccountTime, e.g. "1500000000"
                // becomes "1500000000000".
                holder.time.setText(TimeUtils.formatAccountTime(accountData.ctime + "000"));
                String io_type = accountData.io_type;
                String amount = accountData.amount;
                // amount is parsed as a float and truncated toward zero, so "12.9" shows as 12 and
                // "-0.5" as 0; a null or non-numeric amount makes Float.parseFloat throw.
                int value = (int) Float.parseFloat(amount);
                // io_type "1" shows the value with a plus sign in c_ff4557 and "2" with a minus
                // sign in c_333333; any other value leaves the content text and color from the
                // row's previous bind.
                if ("1".equals(io_type)) {
                    holder.content.setText("+" + value + "币");
                    holder.content.setTextColor(context.getResources().getColor(R.color.c_ff4557));
                } else if ("2".equals(io_type)) {
                    holder.content.setText("-" + value + "币");
                    holder.content.setTextColor(context.getResources().getColor(R.color.c_333333));
                }
            }
        } else if ("deposit".equals(accountType)) {
            String order_type = accountData.order_type;

            if (accountData != null) {
                holder.time.setText(TimeUtils.formatAccountTime(accountData.ctime + "000"));
                String money = accountData.amount + "";

                // content shows the MoneyUtils-formatted amount, while moneyIn below shows the raw
                // amount string.
                money = MoneyUtils.formatMoney(money);

                // 保证金类型  1：租赁 2：退租
                if ("1".equals(order_type)) {
                    holder.title.setText("租赁");
                    holder.content.setText("+" + money + "元");
                    holder.moneyIn.setText(accountData.amount + "元");
                    holder.content.setTextColor(context.getResources().getColor(R.color.c_ff4557));
                    // Both entry-time labels receive the same formatted ctime.
                    holder.inTime1.setText("" + TimeUtils.formatAccountTime(accountData.ctime + "000"));
                    holder.inTime2.setText("" + TimeUtils.formatAccountTime(accountData.ctime + "000"));

                } else if ("2".equals(order_type)) {
                    holder.title.setText("退租");
                    holder.content.setText("-" + money + "元");
                    holder.content.setTextColor(context.getResources().getColor(R.color.c_333333));

                    // The refund list feeds up to two tracks: entry 0 drives progressBar and the
                    // status images, entry 1 drives progressNoBar and the noStatus images; any
                    // further entries are ignored.
                    ArrayList<AccountBean.DealInfo> list = accountData.list;
                    if (list != null && !list.isEmpty()) {
                        // Entry 0 fills the first refund track.
                        AccountBean.DealInfo dealInfo = list.get(0);
                        if (dealInfo != null) {
                            holder.outTime1.setText("" + TimeUtils.formatAccountTime(dealInfo.ctime + "000"));
                            // will_arrive_time is formatted with formatArriveTime and wrapped as
                            // 预计…到账.
                            holder.outTime3.setText("预计" + TimeUtils.formatArriveTime(dealInfo.will_arrive_time + "000") + "到账");
                            holder.money1.setText(MoneyUtils.formatMoney(dealInfo.amount + "") + "元");
                            String status = dealInfo.status;
                            // Status maps to progress: "0" gives 25 with both images pb_status_g,
                            // "1" gives 75 with the first switched to pb_status_y, "3" gives 100
                            // with both pb_status_y; any other status, such as "2", leaves the bar
                            // and images as they were.
                            if ("0".equals(status)) {
                                holder.progressBar.setProgress(25);
                                holder.statusImage1.setImageResource(R.mipmap.pb_status_g);
                                holder.statusImage2.setImageResource(R.mipmap.pb_status_g);
                            } else if ("1".equals(status)) {
                                holder.progressBar.setProgress(75);
                                holder.statusImage1.setImageResource(R.mipmap.pb_status_y);
                                holder.statusImage2.setImageResource(R.mipmap.pb_status_g);
                            } else if("3".equals(status)) {
                                holder.progressBar.setProgress(100);
                                holder.statusImage1.setImageResource(R.mipmap.pb_status_y);
                                holder.statusImage2.setImageResource(R.mipmap.pb_status_y);
                            }
                        }
                        // The second track is filled only when a second entry exists, using the
                        // same status mapping as the first.
                        if (list.size() > 1) {
                            AccountBean.DealInfo dealInfo1 = list.get(1);
                            if (dealInfo1 != null) {
                                holder.money2.setText(MoneyUtils.formatMoney(dealInfo1.amount + "") + "元");
                                holder.outNoTime1.setText("" + TimeUtils.formatAccountTime(dealInfo1.ctime + "000"));
                                holder.outNoTime3.setText("预计" + TimeUtils.formatArriveTime(dealInfo1.will_arrive_time + "000") + "到账");
                                String status = dealInfo1.status;
                                if ("0".equals(status)) {
                                    holder.progressNoBar.setProgress(25);
                                    holder.noStatusImage1.setImageResource(R.mipmap.pb_status_g);
                                    holder.noStatusImage2.setImageResource(R.mipmap.pb_status_g);
                                } else if ("1".equals(status)) {
                                    holder.progressNoBar.setProgress(75);
                                    holder.noStatusImage1.setImageResource(R.mipmap.pb_status_y);
                                    holder.noStatusImage2.setImageResource(R.mipmap.pb_status_g);
                                } else if("3".equals(status)) {
                                    holder.progressNoBar.setProgress(100);
                                    holder.noStatusImage1.setImageResource(R.mipmap.pb_status_y);
                                    holder.noStatusImage2.setImageResource(R.mipmap.pb_status_y);
                                }
                            }
                        }
                    }
                }
            }

            // 点击时只选中当前条目
            holder.moneyInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is replaced on every bind, so it always carries the position
                    // the row currently shows. Calling put only on existing keys is not a
                    // structural change, so iterating keySet stays valid. Example: with row 1
                    // expanded among three rows, tapping row 2 yields
                    // {"0":false,"1":false,"2":true}.
                    for (String key : selectedMap.keySet()) {
                        if (key.equals("" + position)) {
                            selectedMap.put(position + "", true);
                        } else {
                            selectedMap.put(key, false);
                        }
                    }
                    // Rebinding every visible row is what collapses the previously expanded one.
                    notifyDataSetChanged();
                }
            });

            // 如果已选择该条目
            if (selectedMap.get(position + "")) {
                // order_type "1" opens only the rent-in panel and "2" only the refund panel; other
                // types leave panel visibility unchanged.
                if ("1".equals(order_type)) {
                    holder.rentInLayout.setVisibility(View.VISIBLE);
                    holder.rentOutLayout.setVisibility(View.GONE);
                } else if ("2".equals(order_type)) {
                    holder.rentInLayout.setVisibility(View.GONE);
                    holder.rentOutLayout.setVisibility(View.VISIBLE);

                    ArrayList<AccountBean.DealInfo> list = items.get(position).list;
                    // The second refund track and both money labels are shown only when the list
                    // holds exactly two entries; otherwise their visibility is not changed here.
                    if((list != null) && (list.size() ==2)) {
                        holder.money1.setVisibility(View.VISIBLE);
                        holder.money2.setVisibility(View.VISIBLE);
                        holder.rentNoOutLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Collapsing hides all three panels regardless of order_type, including
                // rentNoOutLayout, which only the refund case shows.
                holder.rentInLayout.setVisibility(View.GONE);
                holder.rentOutLayout.setVisibility(View.GONE);
                holder.rentNoOutLayout.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * The No-named time, status and progress fields are filled from refund list entry 1, their
     * counterparts from entry 0.
     */
    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView outTime1;
        TextView outTime2;
        TextView outTime3;
        TextView outNoTime1;
        TextView outNoTime2;
        TextView outNoTime3;
        TextView inTime1;
        TextView inTime2;
        ImageView statusImage1;
        ImageView statusImage2;
        ImageView noStatusImage1;
        ImageView noStatusImage2;
        TextView money1;
        TextView money2;
        TextView info1;
        TextView info2;
        TextView noInfo1;
        TextView noInfo2;

        TextView moneyIn;
        LinearLayout moneyInfoLayout;
        LinearLayout rentInLayout;
        LinearLayout rentOutLayout;
        LinearLayout rentNoOutLayout;
        ProgressBar progressBar;
        ProgressBar progressNoBar;
    }
}
