/*
 * Shows goods in a list, each row with an image, a name, a percentage figure, a progress bar and a
 * buy button. All numbers arrive as strings and are parsed while the row is bound. The buy button
 * only shows a toast with the goods id. setGoods replaces the list, which then redraws on
 * notifyDataSetChanged.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.GoodsBean;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;

public class Goods1Adapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<GoodsBean.GoodsInfo> goodsList;

    public void setGoods(ArrayList<GoodsBean.GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public Goods1Adapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList == null ? null : goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsHolder holder;
        // A new row is inflated once with its child views cached in a holder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new GoodsHolder();
            convertView = inflater.inflate(R.layout.item_goodsadapter, null);
            holder.productLogo = (ImageView) convertView.findViewById(R.id.iv_product_logo);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.rate = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.buyButton = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_nums);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        final GoodsBean.GoodsInfo info = goodsList.get(position);
        GoodsBean.GoodsData goods = info.goods;
        // Without goods data the image and name are left as they were.
        if (goods != null) {
            Glide.with(context).load(goods.img).into(holder.productLogo);
            holder.productName.setText(goods.name);
        }
        String rate = info.rate;
        // Integer division by 100 drops the fraction: a rate of "2550" gives 25 and shows "25%". A
        // rate that is not an integer string throws NumberFormatException.
        holder.rate.setText(Integer.parseInt(rate) / 100 + "%");
        int totalNums = Integer.parseInt(info.total_times);
        int existingNums = Integer.parseInt(info.existing_times);
        // The bar's maximum is the total count and its progress the existing count; for example,
        // total "100" and existing "40" fill 40 percent of the bar. Both strings must parse as
        // integers.
        holder.progressBar.setMax(totalNums);
        holder.progressBar.setProgress(existingNums);

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is final so that the listener can read goods_id; the listener is set again
                // on each bind so that a recycled row reports its current item.
                ToastUtils.show(context, info.goods_id + "");
            }
        });
        return convertView;
    }

    /**
     * Cached child views for one goods row.
     */
    class GoodsHolder {
        ImageView productLogo;
        TextView productName;
        TextView rate;
        TextView buyButton;
        ProgressBar progressBar;
    }
}
