/*
 * Backs a single-choice list of payment methods. Each row shows a method's name and logo and a
 * check mark taken from checkedMap. Rows whose pay_type is neither "5" nor "6" also show the bank
 * card line set through setBankInfo. setPayList stores the list and at once selects row 0, which
 * also builds checkedMap, so getView finds a flag for every position. selectPosition later
 * replaces the whole map and redraws. The bank text and logo URL are shared by all rows rather
 * than stored per item.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.PayListBean;

import java.util.ArrayList;
import java.util.HashMap;

public class PaysAdapter extends BaseAdapter {
    /**
     * Both bank fields start empty, so until setBankInfo supplies a logo URL every bank-type row
     * shows the bind-card prompt instead.
     */
    private String bankText = "";
    private String bankLogoUrl = "";
    private Context context;

    /**
     * Maps each position to its checked flag. It is rebuilt from scratch on each selectPosition
     * call, with exactly one true entry when the position is inside the list and none when it is
     * outside.
     */
    public HashMap<Integer, Boolean> checkedMap; //保存Item的选择状态

    private LayoutInflater inflater;
    private ArrayList<PayListBean.PayListData> payList;

    public PaysAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPayList(ArrayList<PayListBean.PayListData> payList) {
        this.payList = payList;
        // Selects the first row by default; this call is also what creates checkedMap for the new
        // list.
        selectPosition(0);
    }

    public void setBankInfo(String bankText, String bankUrl) {
        this.bankText = bankText;
        this.bankLogoUrl = bankUrl;
    }

    //控制选中/非选中
    public void selectPosition(int position) {
        // A fresh map per call drops flags for positions that no longer exist. For example, with 3
        // items and position 1 the map becomes {0:false, 1:true, 2:false}.
        checkedMap = new HashMap<>();
        for (int i = 0; i < payList.size(); i++) {
            if (i == position) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
        // Redraws so each visible row rereads its flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payList == null ? 0 : payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList == null ? null : payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaysViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PaysViewHolder();
            // Child views are looked up once per inflated row and cached in the row's tag, so
            // recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.item_paysadapter, null);
            viewHolder.bankName = convertView.findViewById(R.id.tv_bank_name);
            viewHolder.bankLogo = convertView.findViewById(R.id.iv_bank_logo);
            viewHolder.payName = convertView.findViewById(R.id.tv_pay_name);
            viewHolder.payLogo = convertView.findViewById(R.id.iv_pay_logo);
            viewHolder.paySelect = convertView.findViewById(R.id.iv_pay_select);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PaysViewHolder) convertView.getTag();
        }
        PayListBean.PayListData payListData = payList.get(position);
        String pay_type = payListData.pay_type;

        viewHolder.payName.setText("" + payListData.name);

        Glide.with(context).load(payListData.img).into(viewHolder.payLogo);
        // Unboxes the flag for this position, so checkedMap must hold an entry for it;
        // selectPosition provides one for every index of the current list.
        if (checkedMap.get(position)) {
            viewHolder.paySelect.setImageResource(R.mipmap.pay_selected);
        } else {
            viewHolder.paySelect.setImageResource(R.mipmap.pay_unchecked);
        }
        // Types "5" and "6" hide the bank line entirely and every other type shows it. Visibility
        // is set in both branches because a recycled row may still carry the other state.
        if (pay_type.equals("5") || pay_type.equals("6")) {
            viewHolder.bankName.setVisibility(View.GONE);
            viewHolder.bankLogo.setVisibility(View.GONE);
        } else {
            viewHolder.bankName.setVisibility(View.VISIBLE);
            // The logo URL, not the bank text, decides whether the row shows a bound card or the
            // bind-card prompt.
            if (TextUtils.isEmpty(bankLogoUrl)) {
                viewHolder.bankName.setText("需绑定银行卡");
                viewHolder.bankLogo.setVisibility(View.GONE);
            } else {
                //绑定的银行卡地址
                viewHolder.bankLogo.setVisibility(View.VISIBLE);
                viewHolder.bankName.setText(bankText);
                Glide.with(context).load(bankLogoUrl).into(viewHolder.bankLogo);
            }
        }
        return convertView;
    }

    class PaysViewHolder {
        TextView bankName;
        ImageView bankLogo;
        TextView payName;
        ImageView payLogo;
        public ImageView paySelect;
    }
}
