/*
 * Lists one record's detail entries, with each row showing an entry's formatted creation time and
 * its code. setDetails only stores the list, and getCount and getItem treat a null list as empty.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.RecordDetailBean;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 娱乐记录详情
 *
 * List adapter for the time and code entries of one record's details.
 */
public class RecordDetailAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<RecordDetailBean.Detail> details;

    public void setDetails(ArrayList<RecordDetailBean.Detail> details) {
        this.details = details;
    }

    public RecordDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details == null ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordDetailViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RecordDetailViewHolder();
            convertView = inflater.inflate(R.layout.item_recorddetail, null);
            viewHolder.timeText = convertView.findViewById(R.id.tv_time);
            viewHolder.codeText = convertView.findViewById(R.id.tv_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordDetailViewHolder) convertView.getTag();
        }
        RecordDetailBean.Detail detail = details.get(position);
        // A null entry is skipped, so its row keeps whatever texts the recycled view last held.
        if (detail != null) {
            // ctime gets "000" appended, multiplying its numeric text by 1000 before formatTime;
            // for example "1234" becomes "1234000".
            viewHolder.timeText.setText(TimeUtils.formatTime(detail.ctime + "000"));
            viewHolder.codeText.setText(detail.code);
        }
        return convertView;
    }

    class RecordDetailViewHolder {
        TextView timeText;
        TextView codeText;
    }
}
