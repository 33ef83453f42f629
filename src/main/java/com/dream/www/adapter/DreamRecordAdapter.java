/*
 * Binds a user's win records to list rows, showing each record's product, participation amount,
 * issue number and a delivery status with up to two action controls. getView works out the row's
 * state from three codes: goods property with bind-card id, goods type, and shipping and share
 * status. It then sets the labels and visibility. Its click handlers check the same codes again to
 * choose an action. Some actions start an activity directly with the record's id. Claiming,
 * confirming receipt and starting a share go to the OnRecordActionListener, which is set through
 * setListener, together with the row position.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dream.www.module.more.ShareDetailActivity;
import com.dream.www.module.product.RecordDetailActivity;
import com.dream.www.module.product.ShipDetailActivity;

import java.util.ArrayList;

public class DreamRecordAdapter extends BaseAdapter {
    /**
     * Null means an empty list, since getCount returns 0; setRecords only swaps the reference, so
     * the list redraws only after notifyDataSetChanged is called on this adapter.
     */
    ArrayList<UserWinBean.UserWinData> records;
    private Context context;
    private final LayoutInflater inflater;
    private OnRecordActionListener listener;

    public void setRecords(ArrayList<UserWinBean.UserWinData> records) {
        this.records = records;
    }

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    public DreamRecordAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        // Each new row is inflated once and its child views are looked up once into a holder kept
        // as the view's tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            holder = new RecordHolder();
            convertView = inflater.inflate(R.layout.item_dreamrecord, null);
            holder.productLogo = (ImageView) convertView.findViewById(R.id.iv_product_logo);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.luckyNum = (TextView) convertView.findViewById(R.id.tv_lucky_num);
            holder.hasNum = (TextView) convertView.findViewById(R.id.tv_has_num);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_stutas);
            holder.goodsStatus = (TextView) convertView.findViewById(R.id.tv_goods_status);
            holder.toDoButton = (TextView) convertView.findViewById(R.id.tv_to_do);
            holder.flag = (TextView) convertView.findViewById(R.id.iv_flag);
            holder.openTime = (TextView) convertView.findViewById(R.id.tv_open_time);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        UserWinBean.UserWinData data = records.get(position);
        UserWinBean.Goods goods = data.goods;
        holder.hasNum.setText("我已参与：" + data.coin_amount + "币");
        // Null when the record has no goods, so every "1".equals(goodsProperty) check below is
        // false for such rows.
        final String goodsProperty = goods != null ? goods.goods_property : null;
        if (goods != null) {
            holder.productName.setText(goods.name);
            Glide.with(context).load(goods.img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productLogo);
            // The flag is shown only for goods property "1"; every other case hides it, so a
            // recycled row never keeps a stale flag.
            if (goodsProperty.equals("1")) {
                holder.flag.setVisibility(View.VISIBLE);
            } else {
                holder.flag.setVisibility(View.GONE);
            }
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        UserWinBean.Period period = data.period;
        if (period != null) {
            String periodText = period.period;
            holder.luckyNum.setText("参与期号: " + periodText);
        }

        final String goodsType = goods != null ? goods.goods_type : null;
        final String shippingStatus = data.shipping_status;
        final String shareStatus = data.share_status;
        final String bindId = data.bindcard.id;

        // The first matching case wins: an unclaimed prize (property "1" and bind-card id "0")
        // shows only the claim button, even when the goods type is "1".
        if ("1".equals(goodsProperty) && bindId.equals("0")) {
            holder.statusText.setText("待发货");
            holder.toDoButton.setText("领取");
            holder.goodsStatus.setVisibility(View.GONE);
            holder.toDoButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(goodsType)) {
            if ("0".equals(shippingStatus)) {
                holder.statusText.setText("待发货");
                holder.goodsStatus.setVisibility(View.GONE);
                holder.toDoButton.setVisibility(View.GONE);
            } else if ("1".equals(shippingStatus)) {
                holder.statusText.setText("已发货");
                holder.goodsStatus.setText("查看物流");
                holder.goodsStatus.setVisibility(View.VISIBLE);
                holder.toDoButton.setText("确认收货");
                holder.toDoButton.setVisibility(View.VISIBLE);
            } else if ("2".equals(shippingStatus)) {
                holder.toDoButton.setVisibility(View.VISIBLE);
                holder.goodsStatus.setVisibility(View.VISIBLE);
                holder.statusText.setText("交易完成");
                holder.goodsStatus.setText("查看物流");
                if ("0".equals(shareStatus)) {
                    holder.toDoButton.setText("我要晒单");
                } else if ("1".equals(shareStatus)) {
                    holder.toDoButton.setText("查看晒单");
                }
            }
        } else {
            holder.goodsStatus.setVisibility(View.GONE);
            if ("0".equals(shippingStatus)) {
                holder.toDoButton.setVisibility(View.GONE);
                holder.statusText.setText("待发货");
            } else {
                holder.statusText.setText("交易完成");
                holder.toDoButton.setVisibility(View.VISIBLE);
                if ("0".equals(shareStatus)) {
                    holder.toDoButton.setText("我要晒单");
                } else if ("1".equals(shareStatus)) {
                    holder.toDoButton.setText("查看晒单");
                }
            }
        }
        // Listeners are set again on every bind, so they hold this row's current data and position
        // rather than those of the item the recycled view showed before.
        holder.goodsStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shipping detail for the record's id for any shipping status other than
                // "0".
                if (!"0".equals(shippingStatus)) {
                    Intent intent = new Intent(context, ShipDetailActivity.class);
                    intent.putExtra("id", data.id);
                    context.startActivity(intent);
                }
            }
        });
        // The click chooses its action with the same tests, in the same order, as the labels
        // above, so the action always matches the visible text.
        holder.toDoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(goodsProperty) && bindId.equals("0")) {
                    listener.onClaimPrize(position);
                } else if ("1".equals(goodsType) && "1".equals(shippingStatus)) {
                    listener.onConfirmReceive(position);
                } else if ("2".equals(shippingStatus) || !"1".equals(goodsType)) {
                    if ("1".equals(shareStatus)) {
                        Intent intent = new Intent(context, ShareDetailActivity.class);
                        intent.putExtra("id", data.share_id);
                        context.startActivity(intent);
                    } else {
                        listener.onShareOrder(position);
                    }
                }
            }
        });
        holder.openTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time line opens the record detail screen and passes "buyrecord" as the
                // entrance extra along with the record id.
                Intent intent = new Intent(context, RecordDetailActivity.class);
                intent.putExtra("entrance", "buyrecord");
                intent.putExtra("id", data.id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so that binding needs no findViewById calls.
     */
    class RecordHolder {
        ImageView productLogo;
        TextView productName;
        TextView luckyNum;
        TextView hasNum;
        TextView statusText;
        TextView toDoButton;
        TextView openTime;
        TextView flag;
        TextView goodsStatus;
    }

    /**
     * Each callback receives the adapter position of the row whose button was tapped.
     */
    public interface OnRecordActionListener {
        void onConfirmReceive(int position);

        void onShareOrder(int position);

        void onClaimPrize(int position);
    }
}
