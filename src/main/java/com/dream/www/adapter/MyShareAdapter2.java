/*
 * Binds a list of share posts to list rows. Each row shows the post's time, goods name, period,
 * text and up to three photos, under one user name and avatar given at construction. Data arrives
 * through setShares. getView recycles rows through a view holder kept in the row's tag and hands
 * the photo URLs to an ImageGridAdapter for the nested grid.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.MyShareBean;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

public class MyShareAdapter2 extends BaseAdapter {


    /**
     * Shared by every row: all rows show this name and avatar, not anything taken from the post.
     */
    private String userName;
    private String avatarUrl;
    /** 数据源 */
    private ArrayList<MyShareBean.MyShareData> shares;

    /** 上下文对象 */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the given list reference itself. Rows change only once the caller triggers a redraw
     * such as notifyDataSetChanged, since nothing here does.
     */
    public void setShares(ArrayList<MyShareBean.MyShareData> shares) {
        this.shares = shares;
    }

    public MyShareAdapter2(Context context, String nickName, String avatarPath) {
        this.context = context;
        this.userName = nickName;
        this.avatarUrl = avatarPath;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for a row before setShares supplies
        // data.
        return shares == null ? 0 : shares.size();
    }

    @Override
    public Object getItem(int i) {
        return shares == null ? null : shares.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        MyShareViewHolder holder;
        // A recycled row brings its holder in the tag, so the findViewById lookups run only once
        // per inflated row.
        if (convertView == null) {
            holder = new MyShareViewHolder();
            convertView = inflater.inflate(R.layout.item_personalshare,null);

            holder.logo = (ImageView) convertView.findViewById(R.id.iv_user_logo);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.period = (TextView) convertView.findViewById(R.id.tv_period);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.photoGrid = (GridView) convertView.findViewById(R.id.gv_photo);
            convertView.setTag(holder);
        }else {
            holder = (MyShareViewHolder) convertView.getTag();
        }

        MyShareBean.MyShareData data = shares.get(position);
        // Appends three zeros to ctime as text, which multiplies a numeric value by 1000 before
        // formatting; for example 1234 becomes 1234000.
        holder.time.setText(TimeUtils.formatTime(data.ctime+"000"));
        holder.goodsName.setText(data.goods_name);
        holder.content.setText(data.content);
        holder.period.setText("期号: "+data.period);
        // String concatenation turns a null name into the text null instead of throwing.
        holder.userName.setText(""+userName);
        // 加载头像
        Glide.with(context).load(avatarUrl)
                .transform(new GlideCircleTransform(context))
                .into(holder.logo);
        // 加载图片
        ArrayList<MyShareBean.Pic> pics = data.pic;
        int picSize = pics == null ? 0 : pics.size();
        if (pics != null && picSize > 0) {
            ArrayList<String> paths = new ArrayList<>();
            // With five pictures the loop adds indices 0 to 2 and then stops, so the grid gets
            // three paths.
            for (int i=0; i<picSize; i++) {
                if (i == 3) {// 最多只需要显示前三张图片
                    break;
                }
                MyShareBean.Pic pic = pics.get(i);
                paths.add(pic.url);
            }
            // Visibility is set in both branches because a recycled row may still carry the state
            // from an earlier post.
            holder.photoGrid.setVisibility(View.VISIBLE);
            holder.photoGrid.setAdapter(new ImageGridAdapter(context, paths,true));
        } else {
            holder.photoGrid.setVisibility(View.GONE);
        }

        // The grid is made unclickable, unpressed and disabled, so it takes no touch state itself.
        holder.photoGrid.setClickable(false);
        holder.photoGrid.setPressed(false);
        holder.photoGrid.setEnabled(false);
        return convertView;
    }

     class MyShareViewHolder{
         TextView time;
         TextView goodsName;
         GridView photoGrid;
         ImageView logo;
         TextView userName;
         TextView period;
         TextView content;
    }
}
