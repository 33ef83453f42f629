/*
 * Shows bank entries as rows of name and logo, loading each logo from the entry's img value
 * through Glide. The list is supplied by setBankList and stays null until then, in which case the
 * count is zero and getItem returns null.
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
import com.dream.www.R;
import com.dream.www.bean.BankListsBean;

import java.util.ArrayList;

public class BanksAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<BankListsBean.BankData> bankList;
    /**
     * Created once in the constructor and reused for every new row.
     */
    private final LayoutInflater inflater;

    public void setBankList(ArrayList<BankListsBean.BankData> bankList) {
        this.bankList = bankList;
    }

    public BanksAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bankList == null ? 0 : bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList == null ? null : bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bankadapter, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankListsBean.BankData data = bankList.get(position);
        holder.nameView.setText(data.name);
        Glide.with(context).load(data.img).into(holder.logoView);
        return convertView;
    }

    class ViewHolder{
        TextView nameView;
        ImageView logoView;
    }
}
