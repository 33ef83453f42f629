/*
 * Fills each row of the winning-records list from a UserWinData. The coin amount is always set.
 * Product name and image are set only when goods is present. The lucky code, formatted reveal time
 * and period are set only when period is present. Rows reuse a view holder kept in the view's tag,
 * and setWins only stores the list without refreshing the view.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.www.R;
import com.dream.www.bean.UserWinBean;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 用户记录页面
 *
 * List adapter for the user's winning records.
 */
public class PersonalWinAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * The list is package-visible; getCount treats null as empty.
     */
    ArrayList<UserWinBean.UserWinData> wins;

    public void setWins(ArrayList<UserWinBean.UserWinData> wins) {
        this.wins = wins;
    }

    public PersonalWinAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return wins == null ? 0 : wins.size();
    }

    @Override
    public Object getItem(int position) {
        return wins == null ? 0 : wins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalWinViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PersonalWinViewHolder();
            convertView = inflater.inflate(R.layout.item_personalwin, null);
            viewHolder.logo = convertView.findViewById(R.id.iv_product_logo);
            viewHolder.nameText = convertView.findViewById(R.id.tv_product_name);
            viewHolder.luckyText = convertView.findViewById(R.id.tv_lucky_num);
            viewHolder.joinText = convertView.findViewById(R.id.tv_has_num);
            viewHolder.periodText = convertView.findViewById(R.id.tv_period);
            viewHolder.openTimeText = convertView.findViewById(R.id.tv_open_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonalWinViewHolder) convertView.getTag();
        }
        UserWinBean.UserWinData winData = wins.get(position);
        UserWinBean.Goods goods = winData.goods;

        viewHolder.joinText.setText("本期参与: " + winData.coin_amount + "币");
        // goods and period are each optional, and a missing one leaves its views untouched.
        if (goods != null) {
            viewHolder.nameText.setText(goods.name);
            Glide.with(context).load(goods.img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.logo);
        }
        UserWinBean.Period period = winData.period;
        if (period != null) {
            viewHolder.luckyText.setText("幸运号码: " + period.lucky_code);
            String revealTime = period.reveal_time;
            // reveal_time is scaled by appending "000" and then passed to formatTime, which is a
            // different formatter from the formatRevealTime used by the record lists.
            viewHolder.openTimeText.setText("揭晓时间: " + TimeUtils.formatTime(revealTime + "000"));
            viewHolder.periodText.setText("参与期号: " + period.period);
        }
        return convertView;
    }

    class PersonalWinViewHolder {
        ImageView logo;
        TextView nameText;
        TextView luckyText;
        TextView joinText;
        TextView periodText;
        TextView openTimeText;
    }
}
