/*
 * Binds product-related data in one of three row layouts: product photos scaled to the screen
 * width, buyer records, or past issue results with the winner. The layout comes from the mode
 * passed to setProducts with the list, not from each item, so every row of one list uses the same
 * layout. getItemViewType maps the mode to one of the three types and getView binds the matching
 * holder. Taps on avatars and names go to OnGoodsActionListener: onOwnerClick for buyer rows and
 * onWinnerClick for past-result rows.
 */
package com.dream.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.ProductBean;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_OWNER = 1;
    public static final int TYPE_WIN_BEFORE = 2;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, which casts the context to Activity, so the adapter must be
     * built with an Activity context.
     */
    private int screenWidth;
    private ArrayList<ProductBean.ProductData> products;
    /**
     * Selects the row layout for all rows; it changes only through setProducts.
     */
    private int mode = TYPE_PHOTO;
    private OnGoodsActionListener listener;

    public void setListener(OnGoodsActionListener listener) {
        this.listener = listener;
    }

    public GoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenWidth = MoneyUtils.getScreenWidth((Activity) context);
    }

    /**
     * The list and the mode are replaced together, so one list is never drawn in a layout meant
     * for another.
     */
    public void setProducts(ArrayList<ProductBean.ProductData> products, int mode) {
        this.products = products;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: mode 0 gives photo rows, mode 1 gives buyer rows, and
        // any other value, such as 2 or 5, gives past-result rows.
        if (mode == TYPE_PHOTO) {
            return TYPE_PHOTO;
        } else if (mode != TYPE_OWNER) {
            return TYPE_WIN_BEFORE;
        } else {
            return TYPE_OWNER;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three types keep a separate recycle pool per layout, so a convertView's tag always holds
        // the holder class that its case expects.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PHOTO:
                PhotoHolder holder;
                if (convertView == null) {
                    holder = new PhotoHolder();
                    convertView = inflater.inflate(R.layout.item_goodsphoto, null);
                    holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods);
                    convertView.setTag(holder);
                } else {
                    holder = (PhotoHolder) convertView.getTag();
                }
                ProductBean.ProductData data = products.get(position);
                // Keeps the image's aspect ratio at full screen width: height 600 and width 400 on
                // a 1080-wide screen give 600/400*1080 = 1620.
                int height = (int) ((float) data.height / data.width * screenWidth);
                // A zero result, such as from a height of 0, falls back to 200 pixels.
                if (height == 0) {
                    height = 200;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = screenWidth - 60;
                layoutParams.height = height;
                holder.goodsImage.setLayoutParams(layoutParams);
                holder.goodsImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // The image is requested at half the laid-out size, for example (1080-60)/2 = 510
                // by 1620/2 = 810, and FIT_XY then stretches it to the view's full bounds.
                Glide.with(context).load(data.url).override((screenWidth - 60) / 2, height / 2).fitCenter().into(holder.goodsImage);
                break;
            case TYPE_OWNER:
                OwnerHolder ownerHolder;
                if (convertView == null) {
                    ownerHolder = new OwnerHolder();
                    convertView = inflater.inflate(R.layout.item_owner_record, null);
                    ownerHolder.ownerName = (TextView) convertView.findViewById(R.id.tv_owner_name);
                    ownerHolder.ownerIp = (TextView) convertView.findViewById(R.id.tv_owner_ip);
                    ownerHolder.ownerTime = (TextView) convertView.findViewById(R.id.tv_owner_time);
                    ownerHolder.buyNum = (TextView) convertView.findViewById(R.id.tv_buy_num);
                    ownerHolder.ownerLogo = (ImageView) convertView.findViewById(R.id.iv_owner_logo);
                    convertView.setTag(ownerHolder);
                } else {
                    ownerHolder = (OwnerHolder) convertView.getTag();
                }
                ProductBean.ProductData ownerData = products.get(position);
                String headimgurl = ownerData.headimgurl;
                // The avatar is cropped to a circle and loaded only when a URL is present; without
                // one, the recycled row's avatar is cleared.
                if (!TextUtils.isEmpty(headimgurl)) {
                    Glide.with(context).load(headimgurl).transform(new GlideCircleTransform(context)).into(ownerHolder.ownerLogo);
                } else {
                    Glide.clear(ownerHolder.ownerLogo);
                }
                String nickname = ownerData.nickname;
                if (TextUtils.isEmpty(nickname)) {
                    ownerHolder.ownerName.setText(ownerData.mobile);
                } else {
                    ownerHolder.ownerName.setText(nickname);
                }

                // Appending "000" multiplies the ctime value by 1000 in text form, for example
                // 1500000000 becomes 1500000000000, before formatting.
                String timeText = TimeUtils.formatTime(ownerData.ctime + "000");
                ownerHolder.ownerIp.setText(ownerData.city + " " + ownerData.ip);
                ownerHolder.ownerTime.setText("" + timeText);
                ownerHolder.buyNum.setText("参与//#ff4557" + ownerData.coin_amount + "//币");
                // Listeners are set again on each bind so that they report this row's position; a
                // null listener makes taps do nothing.
                ownerHolder.ownerLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOwnerClick(position);
                        }
                    }
                });
                ownerHolder.ownerName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOwnerClick(position);
                        }
                    }
                });
                break;
            case TYPE_WIN_BEFORE:
                WinBeforeHolder winBeforeHolder;
                if (convertView == null) {
                    winBeforeHolder = new WinBeforeHolder();
                    convertView = inflater.inflate(R.layout.item_winbefore, null);
                    winBeforeHolder.periodTime = (TextView) convertView.findViewById(R.id.tv_period_time);
                    winBeforeHolder.ownerName = (TextView) convertView.findViewById(R.id.tv_owner_name);
                    winBeforeHolder.ownerTime = (TextView) convertView.findViewById(R.id.tv_owner_time);
                    winBeforeHolder.buyNums = (TextView) convertView.findViewById(R.id.tv_buy_nums);
                    winBeforeHolder.startTime = (TextView) convertView.findViewById(R.id.tv_start_time);
                    winBeforeHolder.ownerIp = (TextView) convertView.findViewById(R.id.tv_owner_ip);
                    winBeforeHolder.ownerLogo = (ImageView) convertView.findViewById(R.id.iv_owner_logo);
                    winBeforeHolder.container = (LinearLayout) convertView.findViewById(R.id.llay);
                    convertView.setTag(winBeforeHolder);
                } else {
                    winBeforeHolder = (WinBeforeHolder) convertView.getTag();
                }
                ProductBean.ProductData childData = products.get(position);
                String status = childData.status;
                String revealTime = childData.reveal_time;
                // The reveal time is scaled in the same way as ctime, by appending "000", before
                // formatting.
                String revealTimeText = TimeUtils.formatTime(revealTime + "000");
                winBeforeHolder.startTime.setText(revealTimeText + "揭晓");
                String period = childData.period;
                winBeforeHolder.periodTime.setText("第" + period + "期");
                // Status "3" shows the winner block with the lucky code, the winner's avatar and
                // name, and the coin line; status "2" hides the block.
                if ("3".equals(status)) {
                    winBeforeHolder.container.setVisibility(View.VISIBLE);
                    winBeforeHolder.ownerIp.setText("幸运梦想码: //#ff4557" + childData.lucky_code);
                    ProductBean.Owner owner = childData.owner;
                    // Without an owner, the avatar and name keep whatever the recycled view showed
                    // before.
                    if (owner != null) {
                        Glide.with(context).load(owner.headimgurl).transform(new GlideCircleTransform(context)).into(winBeforeHolder.ownerLogo);
                        String ownerNickname = owner.nickname;
                        // The mobile field is shown when the winner has no nickname.
                        if (TextUtils.isEmpty(ownerNickname)) {
                            winBeforeHolder.ownerName.setText(owner.mobile);
                        } else {
                            winBeforeHolder.ownerName.setText(ownerNickname);
                        }
                    }
                    ProductBean.OwnerOrder ownerOrder = childData.ownerOrder;
                    // The coin line is set only when ownerOrder is present, and emptied otherwise.
                    if (ownerOrder != null) {
                        winBeforeHolder.buyNums.setText("参与//#ff4557" + ownerOrder.coin_amount + "//币");
                    } else {
                        winBeforeHolder.buyNums.setText("");
                    }
                } else if ("2".equals(status)) {
                    winBeforeHolder.container.setVisibility(View.GONE);
                }
                // Winner taps report the row position through onWinnerClick, whatever the status;
                // a null listener makes them do nothing.
                winBeforeHolder.ownerLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onWinnerClick(position);
                        }
                    }
                });
                winBeforeHolder.ownerName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onWinnerClick(position);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Cached image view of a photo row.
     */
    class PhotoHolder {
        ImageView goodsImage;
    }

    /**
     * Cached child views of a buyer row.
     */
    class OwnerHolder {
        TextView ownerName;
        ImageView ownerLogo;
        TextView ownerIp;
        TextView ownerTime;
        TextView buyNum;
    }

    /**
     * Cached child views of a past-result row; container wraps the winner details that the status
     * shows or hides.
     */
    class WinBeforeHolder {
        TextView periodTime;
        TextView ownerName;
        TextView ownerTime;
        ImageView ownerLogo;
        TextView buyNums;
        TextView startTime;
        TextView ownerIp;
        LinearLayout container;
    }

    /**
     * Callbacks receive the adapter position of the tapped row: onOwnerClick from buyer rows and
     * onWinnerClick from past-result rows.
     */
    public interface OnGoodsActionListener {
        void onOwnerClick(int position);

        void onWinnerClick(int position);
    }
}
