/*
 * Backs a single-choice list of rental options built from QuickBuyInfo items. Each row shows the
 * coin, coin text, deposit line, description image, and description text split at "<br/>".
 * setRentList stores the list and selects row 1 by default, which also builds checkedMap.
 * selectPosition can later move the choice and triggers a redraw. The selected row shows its image
 * at doubled saturation with dark text and the clicked arrow, while every other row is desaturated
 * to grey with light text.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.QuickBuyBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 租号
 */
public class RentTypeAdapter extends BaseAdapter {
    /**
     * Maps each position to its checked flag. It is rebuilt on every selectPosition call and holds
     * at most one true entry.
     */
    public HashMap<Integer, Boolean> checkedMap;
    private Context context;

    private LayoutInflater inflater;
    private ArrayList<QuickBuyBean.QuickBuyInfo> rentList;

    public RentTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setRentList(ArrayList<QuickBuyBean.QuickBuyInfo> rentList) {
        this.rentList = rentList;
        // Defaults to the second option. With a one-item list no row is marked checked, because
        // index 1 does not exist.
        selectPosition(1);
    }

    //控制选中/非选中,实现单选
    public void selectPosition(int position) {
        // For example, 3 options and position 2 give {0:false, 1:false, 2:true}.
        checkedMap = new HashMap<>();
        for (int i = 0; i < rentList.size(); i++) {
            if (i == position) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rentList == null ? 0 : rentList.size();
    }

    @Override
    public Object getItem(int position) {
        return rentList == null ? null : rentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RentTypeViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RentTypeViewHolder();
            convertView = inflater.inflate(R.layout.item_renttypeadapter, null);
            viewHolder.rentLayout = convertView.findViewById(R.id.rlay_rent);
            viewHolder.goodsNameText = convertView.findViewById(R.id.tv_goods_name);
            viewHolder.coinText = convertView.findViewById(R.id.tv_rent_coin);
            viewHolder.infoText = convertView.findViewById(R.id.tv_rent_info);
            viewHolder.msgText = convertView.findViewById(R.id.tv_rent_msg);
            viewHolder.timesText = convertView.findViewById(R.id.tv_rent_times);
            viewHolder.arrowIcon = convertView.findViewById(R.id.iv_click_arrow);
            viewHolder.logoIcon = convertView.findViewById(R.id.iv_goods_logo);
            viewHolder.fuliIcon = convertView.findViewById(R.id.iv_fuli);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RentTypeViewHolder) convertView.getTag();
        }
        QuickBuyBean.QuickBuyInfo quickBuyInfo = rentList.get(position);
        viewHolder.coinText.setText(quickBuyInfo.coin);
        viewHolder.msgText.setText(quickBuyInfo.coin_text);
        viewHolder.infoText.setText("押金" + quickBuyInfo.deposit + "元");
        Glide.with(context).load(quickBuyInfo.desc_img).into(viewHolder.logoIcon);

        String desc = quickBuyInfo.desc;
        if (!TextUtils.isEmpty(desc)) {
            // A description containing "<br/>" puts its first part in the times line and its
            // second part in the goods-name line. Without one, the whole text goes to the times
            // line and the name line is left unchanged.
            if (desc.contains("<br/>")) {
                // A limit of -1 keeps trailing empty parts, so any string containing the separator
                // yields at least two elements and strings[1] always exists. For example, "A<br/>"
                // gives ["A", ""]. Any parts after the second are ignored.
                String[] strings = desc.split("<br/>", -1);
                viewHolder.timesText.setText(strings[0]);
                viewHolder.goodsNameText.setText(strings[1]);
            } else {
                viewHolder.timesText.setText(desc);
            }
        }
        // A new ColorMatrix starts as the identity, and only its saturation is then set: 1 would
        // leave the colours as they are, 2 boosts them, and 0 renders greyscale.
        ColorMatrix matrix = new ColorMatrix();
        // Unboxes this position's flag; selectPosition fills one in for every index of the current
        // list.
        if (checkedMap.get(position)) {
            //选中状态
            //设置饱和度为原来的两倍
            matrix.setSaturation(2);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewHolder.logoIcon.setColorFilter(filter);
            viewHolder.coinText.setTextColor(context.getResources().getColor(R.color.c_333333));
            viewHolder.timesText.setTextColor(context.getResources().getColor(R.color.c_333333));
            viewHolder.msgText.setTextColor(context.getResources().getColor(R.color.c_333333));
            viewHolder.infoText.setTextColor(context.getResources().getColor(R.color.c_333333));
            viewHolder.goodsNameText.setTextColor(context.getResources().getColor(R.color.c_333333));
            // The selected row's layout is disabled and the others are enabled. The two branches
            // set opposite values so that a recycled row always picks up the current state.
            viewHolder.rentLayout.setEnabled(false);
            viewHolder.arrowIcon.setImageResource(R.mipmap.iv_arrow_click);
        } else {
            //未选中状态
            //去掉饱和度，显示为灰色
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewHolder.logoIcon.setColorFilter(filter);
            viewHolder.rentLayout.setEnabled(true);
            viewHolder.arrowIcon.setImageResource(R.mipmap.iv_arrow_unclick);
            viewHolder.coinText.setTextColor(context.getResources().getColor(R.color.c_999999));
            viewHolder.timesText.setTextColor(context.getResources().getColor(R.color.c_999999));
            viewHolder.msgText.setTextColor(context.getResources().getColor(R.color.c_999999));
            viewHolder.infoText.setTextColor(context.getResources().getColor(R.color.c_999999));
            viewHolder.goodsNameText.setTextColor(context.getResources().getColor(R.color.c_999999));
        }
        return convertView;
    }

    class RentTypeViewHolder {
        RelativeLayout rentLayout;
        TextView coinText;
        TextView msgText;
        TextView infoText;
        TextView timesText;
        TextView goodsNameText;
        ImageView fuliIcon; //福利图标
        ImageView arrowIcon;
        ImageView logoIcon;
    }
}
