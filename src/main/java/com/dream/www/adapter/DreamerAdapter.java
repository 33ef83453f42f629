/*
 * Binds the list of buyers of an item to rows showing each buyer's avatar, a display name, city
 * and IP in brackets, and a line with the number of buys and the formatted time. setOwners
 * replaces the data and setListener registers the callback. Tapping the avatar or the name reports
 * the row position to that callback.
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
import com.dream.www.bean.BuyRecordBean;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

public class DreamerAdapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<BuyRecordBean.RecordOwner> owners;
    /**
     * Optional: clicks are ignored while it is null.
     */
    private OnOwnerClickListener listener;

    public void setOwners(ArrayList<BuyRecordBean.RecordOwner> owners) {
        this.owners = owners;
    }

    public void setListener(OnOwnerClickListener listener) {
        this.listener = listener;
    }

    public DreamerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return owners == null ? 0 : owners.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list set, getCount is 0, so this is only reached with a list present.
        return owners == null ? null : owners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OwnerHolder holder;
        // A new row is inflated once and its four child views are cached in a holder stored as the
        // tag; recycled rows read the holder back from the tag.
        if (convertView == null) {
            holder = new OwnerHolder();
            convertView = inflater.inflate(R.layout.item_owner_record, null);
            holder.ownerName = (TextView) convertView.findViewById(R.id.tv_owner_name);
            holder.ownerIp = (TextView) convertView.findViewById(R.id.tv_owner_ip);
            holder.ownerTime = (TextView) convertView.findViewById(R.id.tv_owner_time);
            holder.ownerLogo = (ImageView) convertView.findViewById(R.id.iv_owner_logo);
            convertView.setTag(holder);
        } else {
            holder = (OwnerHolder) convertView.getTag();
        }
        BuyRecordBean.RecordOwner owner = owners.get(position);
        String headimgurl = owner.headimgurl;
        // An empty URL starts no load and clears the recycled row's avatar.
        if (!TextUtils.isEmpty(headimgurl)) {
            Glide.with(context).load(headimgurl).placeholder(R.mipmap.iv_error).error(R.mipmap.iv_error).into(holder.ownerLogo);
        } else {
            Glide.clear(holder.ownerLogo);
        }
        String nickname = owner.nickname;
        // When the nickname is null or empty the mobile field is shown in its place.
        if (TextUtils.isEmpty(nickname)) {
            holder.ownerName.setText(owner.mobile);
        } else {
            holder.ownerName.setText(nickname);
        }

        // Appending "000" multiplies the ctime value by 1000 in text form, for example 1500000000
        // becomes 1500000000000, before TimeUtils.formatTime turns it into the time text.
        String timeText = TimeUtils.formatTime(owner.ctime + "000");
        holder.ownerIp.setText("(" + owner.city + " " + owner.ip + ")");
        holder.ownerTime.setText("参与了" + owner.buy_num + "人次" + timeText);
        // Listeners are set again on each bind so that they carry this row's position rather than
        // the position of the recycled view's earlier item.
        holder.ownerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOwnerClick(position);
                }
            }
        });
        holder.ownerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOwnerClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, reused while the view is recycled.
     */
    class OwnerHolder {
        TextView ownerName;
        ImageView ownerLogo;
        TextView ownerIp;
        TextView ownerTime;
    }

    public interface OnOwnerClickListener {
        void onOwnerClick(int position);
    }
}
