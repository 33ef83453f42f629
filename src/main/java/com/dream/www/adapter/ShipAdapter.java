/*
 * Shows shipment tracking traces as item_ship rows with station text and formatted time,
 * highlighting the row at position 0 in baseColor with its status view enabled, while every other
 * row uses c_666666 with the status view disabled.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.ShipDetailBean;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

/**
 * @Description: 物流信息列表
 */
public class ShipAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater inflater;

    /**
     * Null until setItems is called; getCount and getItem then report an empty list.
     */
    private ArrayList<ShipDetailBean.Traces> traces;

    /**
     * Only replaces the reference; rows redraw after notifyDataSetChanged.
     */
    public void setItems(ArrayList<ShipDetailBean.Traces> traces) {
        this.traces = traces;
    }

    public ShipAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return traces == null ? 0 : traces.size();
    }

    @Override
    public Object getItem(int position) {
        return traces == null ? null : traces.get(position);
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
            convertView = inflater.inflate(R.layout.item_ship, null);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShipDetailBean.Traces trace = traces.get(position);
        holder.info.setText(trace.accept_station);
        // accept_time gets "000" appended as text, scaling the decimal value by 1000 before
        // formatting, e.g. "1500000000" becomes "1500000000000".
        holder.time.setText(TimeUtils.formatTime(trace.accept_time + "000"));
        // 第一条为最新状态，高亮显示
        if (position == 0) {
            holder.info.setTextColor(context.getResources().getColor(R.color.baseColor));
            holder.time.setTextColor(context.getResources().getColor(R.color.baseColor));
            holder.status.setEnabled(true);
        }else {
            holder.info.setTextColor(context.getResources().getColor(R.color.c_666666));
            holder.time.setTextColor(context.getResources().getColor(R.color.c_666666));
            holder.status.setEnabled(false);
        }
        return convertView;
    }

    class ViewHolder {
        TextView status;
        TextView info;
        TextView time;
    }
}
