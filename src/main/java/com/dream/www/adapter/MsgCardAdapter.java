/*
 * Binds message cards, each showing a time plus an announcement's title, content and optional
 * image loaded with Glide. Rows are reused through a holder stored in the view's tag.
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
import com.dream.www.bean.MyMsgBean;

import java.util.ArrayList;

public class MsgCardAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts empty so the list shows zero rows before setMessages is called. getCount and getItem
     * use it without a null check, so setMessages must not be given null.
     */
    private ArrayList<MyMsgBean.MyMsgData> messages = new ArrayList<>();

    /**
     * Replaces the reference only; the list needs notifyDataSetChanged to redraw.
     */
    public void setMessages(ArrayList<MyMsgBean.MyMsgData> messages) {
        this.messages = messages;
    }

    public MsgCardAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgCardHolder holder;

        if (convertView == null) {
            holder = new MsgCardHolder();

            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.item_lv_mymsg, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);

            convertView.setTag(holder);
        } else {
            holder = (MsgCardHolder) convertView.getTag();
        }

        MyMsgBean.MyMsgData msgData = messages.get(position);
        // A null entry leaves the recycled row's earlier text and image in place; a null announce
        // empties the title and content and hides the logo.
        if (msgData != null) {
            MyMsgBean.Announce announce = msgData.announce;
            String time = msgData.ctime;

            // The time is shown as given, with no formatting.
            holder.timeText.setText(time);

            if (announce != null) {
                String logoUrl = announce.img;

                // Visibility is set in both branches because the row may be recycled from one
                // whose logo was hidden or shown. An empty URL hides the image rather than loading
                // nothing.
                if (TextUtils.isEmpty(logoUrl)) {
                    holder.logo.setVisibility(View.GONE);
                } else {
                    holder.logo.setVisibility(View.VISIBLE);
                    Glide.with(context).load(logoUrl).into(holder.logo);
                }
                holder.titleText.setText(announce.title);
                holder.contentText.setText(announce.content);
            } else {
                holder.titleText.setText("");
                holder.contentText.setText("");
                holder.logo.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Views of one message row, looked up once per inflated row.
     */
    class MsgCardHolder {
        TextView timeText;
        ImageView logo;
        TextView titleText;
        TextView contentText;
    }

}
