/*
 * Binds a list of address records to rows of an address list, showing name, phone, a space-joined
 * full address and a default marker. It forwards the edit, delete and set-default taps to an
 * OnAddrActionListener by row position. Rows are recycled through a ViewHolder stored in each
 * view's tag, so every bind has to reset all shown state for the current record. The listener acts
 * on positions in addrList, so it and the list must refer to the same data.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.AddrListBean;

import java.util.ArrayList;

public class AddrListAdapter extends BaseAdapter{

    private Context context;
    /**
     * Starts empty from the constructor; setAddrList replaces the reference without refreshing, so
     * callers that swap it must also tell the list view that the data changed. A null list gives a
     * count of zero.
     */
    public ArrayList<AddrListBean.AddrListData> addrList;
    private OnAddrActionListener listener;

    public void setAddrList(ArrayList<AddrListBean.AddrListData> addrList) {
        this.addrList = addrList;
    }

    public void setListener(OnAddrActionListener listener) {
        this.listener = listener;
    }

    public AddrListAdapter(Context context) {
        this.context = context;
        this.addrList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return addrList==null?0:addrList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addr_list,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.editView = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.defaultLayout = (LinearLayout) convertView.findViewById(R.id.llay_default);
            holder.defaultImage = (ImageView) convertView.findViewById(R.id.iv_default);
            holder.defaultText = (TextView) convertView.findViewById(R.id.tv_default);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        AddrListBean.AddrListData data = addrList.get(position);
        holder.nameView.setText(data.name);
        holder.phoneView.setText(data.mobile);
        holder.addressView.setText(data.province+" "+data.city+" "+data.district+" "+data.address);
        String isDefault = data.is_default;
        // Only "0" and "1" change the default marker; any other value leaves the text, color and
        // icon that the recycled row last showed.
        if("0".equals(isDefault)){
            holder.defaultText.setText("设为默认");
            holder.defaultText.setTextColor(Color.parseColor("#a8a8a8"));
            holder.defaultImage.setImageResource(R.mipmap.iv_nochoose);
        }else if("1".equals(isDefault)){
            holder.defaultText.setText("默认地址");
            holder.defaultText.setTextColor(Color.parseColor("#FF922B"));
            holder.defaultImage.setImageResource(R.mipmap.iv_chose_up);
        }

        // Listeners are set anew on every bind, so a recycled row reports its current position
        // rather than the one it was first built for; taps do nothing while no listener is set.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onEdit(position);
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDelete(position);
                }
            }
        });
        holder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSetDefault(position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder{
    	private TextView nameView, phoneView, addressView, editView, deleteView, defaultText;
    	private LinearLayout defaultLayout;
    	private ImageView defaultImage;
    }

    /**
     * Each callback receives the row position, which indexes addrList.
     */
    public interface OnAddrActionListener{
        void onEdit(int position);
        void onDelete(int position);
        void onSetDefault(int position);
    }
}
