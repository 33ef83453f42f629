/*
 * Drives a list in one of two modes set through setData. Goods mode packs two items side by side
 * per row. Reveal mode shows one item per row with either its winner or its reveal time, switching
 * to a live countdown when the reveal is close. Rows are reused through holders kept in each
 * view's tag. Goods frames carry their item index as a tag for the shared click handler, and
 * listener receives both buy taps and countdown completions. The countdown's end moment is
 * computed on the first bind that needs it and kept until setTimerPending re-arms it.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.www.R;
import com.dream.www.bean.MainBean;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.customview.countdown.CountDownManager;
import com.dream.www.customview.countdown.CountDownView;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MainBean.MainlInfo> items;
    /**
     * One handler is shared by all goods frames; it reads the item index from the frame's tag.
     */
    private ItemClickHandler clickHandler = null;

    /**
     * Chosen by setData and used by getCount, getItemViewType and getView to decide whether items
     * are paired per row or shown one per row.
     */
    private int layoutMode = TYPE_GOODS;
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_REVEAL = 1;

    /**
     * Called without a null check on a tap or when a countdown finishes, so it must be set before
     * either can happen.
     */
    public MainItemListener listener;

    /**
     * Wall-clock millisecond at which the countdown ends. It is shared by every reveal row that
     * falls inside the countdown window, so all of them count down to the same moment.
     */
    private long revealStartTime = System.currentTimeMillis();
    /**
     * While true, the next reveal row inside the countdown window recomputes revealStartTime and
     * clears the flag. Later rows reuse that value until the flag is set true again.
     */
    private boolean timerPending = true;

    /**
     * Setting true makes the next countdown bind take its end time from fresh data.
     */
    public void setTimerPending(boolean timerPending) {
        this.timerPending = timerPending;
    }

    /**
     * Stores the list and mode together; the list is not notified, so a refresh needs
     * notifyDataSetChanged. Any mode value other than TYPE_GOODS is treated as reveal everywhere.
     */
    public void setData(ArrayList<MainBean.MainlInfo> items, int layoutMode) {
        this.items = items;
        this.layoutMode = layoutMode;
    }

    public void setListener(MainItemListener listener) {
        this.listener = listener;
    }

    public MainAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (clickHandler == null) {
            clickHandler = new ItemClickHandler();
        }
    }

    /**
     * Callbacks to the host: the index into items of a tapped goods card, and the end of a reveal
     * countdown.
     */
    public interface MainItemListener {
        void onBuyClick(int position);
        void onRevealFinished();
    }

    @Override
    public int getCount() {
        int size = 0;
        if (items != null) {
            // Goods mode rounds up to whole pairs: 5 items give 3 rows, the last with only a left
            // card; 4 items give 2 rows.
            if (layoutMode == TYPE_GOODS) {
                size = items.size() % 2 == 0 ? (items.size() / 2) : (items.size() / 2 + 1);
            } else {
                size = items.size();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the mode as its type. With two types declared, the list keeps goods
        // and reveal rows in separate recycle pools, so the holder cast in getView matches its
        // view.
        return layoutMode == TYPE_GOODS ? TYPE_GOODS : TYPE_REVEAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_GOODS:
                final GoodsHolder holder;

                if (convertView == null) {
                    holder = new GoodsHolder();

                    convertView = inflater.inflate(R.layout.item_adapter_goods, null);
                    holder.leftFrame = (FrameLayout) convertView.findViewById(R.id.flay_left);
                    holder.leftLogo = (ImageView) convertView.findViewById(R.id.iv_product_logo);
                    holder.leftName = (TextView) convertView.findViewById(R.id.tv_product_name);
                    holder.leftRate = (TextView) convertView.findViewById(R.id.tv_rate);
                    holder.leftBuy = (TextView) convertView.findViewById(R.id.tv_buy);
                    holder.leftFlag = (TextView) convertView.findViewById(R.id.iv_flag);
                    holder.leftProgress = (ProgressBar) convertView.findViewById(R.id.pb_nums);

                    holder.rightFrame = (FrameLayout) convertView.findViewById(R.id.flay_right);
                    holder.rightLogo = (ImageView) convertView.findViewById(R.id.iv_product_logol);
                    holder.rightName = (TextView) convertView.findViewById(R.id.tv_product_namel);
                    holder.rightRate = (TextView) convertView.findViewById(R.id.tv_ratel);
                    holder.rightBuy = (TextView) convertView.findViewById(R.id.tv_buyl);
                    holder.rightFlag = (TextView) convertView.findViewById(R.id.iv_flag1);
                    holder.rightProgress = (ProgressBar) convertView.findViewById(R.id.pb_numsl);

                    convertView.setTag(holder);
                } else {
                    holder = (GoodsHolder) convertView.getTag();
                }

                // Row position p shows items 2p and 2p+1. Row 2 of a 5-item list shows items 4 and
                // 5, and since 5 is past the end, the right card is hidden below.
                int left = 2 * position;
                int right = 2 * position + 1;

                if (left < items.size()) {
                    // The tag holds the item's index in items, not the row position, and is what
                    // ItemClickHandler passes to onBuyClick.
                    holder.leftFrame.setTag(left);
                    holder.leftFrame.setOnClickListener(clickHandler);

                    MainBean.MainlInfo info = items.get(left);
                    MainBean.Goods goods = info.goods;
                    // With no goods object, the logo, name and flag keep whatever the recycled row
                    // last showed.
                    if (goods != null) {
                        Glide.with(context).load(goods.img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.leftLogo);
                        holder.leftName.setText(goods.name);

                        String flag = goods.flag;
                        // Flags containing 新手 get white text on one badge; any other flag gets
                        // dark text on the other. The badge text is the first two parts from
                        // MoneyUtils.splitFlag on separate lines, so splitFlag must return at
                        // least two entries.
                        if (!TextUtils.isEmpty(flag)) {
                            holder.leftFlag.setVisibility(View.VISIBLE);
                            if (flag.contains("新手")) {
                                holder.leftFlag.setTextColor(context.getResources().getColor(R.color.white));
                                holder.leftFlag.setBackgroundResource(R.mipmap.iv_flag_new);
                            } else {
                                holder.leftFlag.setTextColor(context.getResources().getColor(R.color.c_333333));
                                holder.leftFlag.setBackgroundResource(R.mipmap.iv_flag_ten);
                            }

                            String[] flags = MoneyUtils.splitFlag(flag);
                            holder.leftFlag.setText(flags[0] + "\n" + flags[1]);
                        } else {
                            holder.leftFlag.setVisibility(View.GONE);
                        }
                    }

                    String rate = info.rate;
                    // Rate is parsed as a float, truncated to an int and divided by 100 in integer
                    // math, so "1250.5" shows as 12%. When rate is present, total_times and
                    // existing_times must also parse as numbers; they set the progress bar's max
                    // and progress.
                    if (!TextUtils.isEmpty(rate)) {
                        holder.leftRate.setText(((int) (Float.parseFloat(rate)) / 100) + "%");
                        holder.leftProgress.setMax((int)(Float.parseFloat(info.total_times)));
                        holder.leftProgress.setProgress((int)(Float.parseFloat(info.existing_times)));
                    }
                }

                // The right frame is made visible each time because a recycled row may have had it
                // hidden.
                if (right < items.size()) {
                    holder.rightFrame.setVisibility(View.VISIBLE);
                    holder.rightFrame.setTag(right);
                    holder.rightFrame.setOnClickListener(clickHandler);

                    MainBean.MainlInfo infoRight = items.get(right);
                    MainBean.Goods goodsRight = infoRight.goods;
                    if (goodsRight != null) {
                        Glide.with(context).load(goodsRight.img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.rightLogo);
                        holder.rightName.setText(goodsRight.name);
                        String flag = goodsRight.flag;
                        if (!TextUtils.isEmpty(flag)) {
                            holder.rightFlag.setVisibility(View.VISIBLE);
                            if (flag.contains("新手")) {
                                holder.rightFlag.setTextColor(context.getResources().getColor(R.color.white));
                                holder.rightFlag.setBackgroundResource(R.mipmap.iv_flag_new);
                            } else {
                                holder.rightFlag.setTextColor(context.getResources().getColor(R.color.c_333333));
                                holder.rightFlag.setBackgroundResource(R.mipmap.iv_flag_ten);
                            }

                            String[] flags = MoneyUtils.splitFlag(flag);
                            holder.rightFlag.setText(flags[0] + "\n" + flags[1]);
                        } else {
                            holder.rightFlag.setVisibility(View.GONE);
                        }
                    }

                    String rate = infoRight.rate;
                    if (!TextUtils.isEmpty(rate)) {
                        holder.rightRate.setText(((int) (Float.parseFloat(rate)) / 100) + "%");
                        holder.rightProgress.setMax((int)(Float.parseFloat(infoRight.total_times)));
                        holder.rightProgress.setProgress((int)(Float.parseFloat(infoRight.existing_times)));
                    }
                } else {
                    // INVISIBLE hides the card while keeping its space in the layout.
                    holder.rightFrame.setVisibility(View.INVISIBLE);
                }

                break;
            case TYPE_REVEAL:
                final RevealHolder  Rholder;

                if (convertView == null) {
                    Rholder = new RevealHolder();

                    convertView = inflater.inflate(R.layout.item_reveal, null);
                    Rholder.logo = (ImageView) convertView.findViewById(R.id.iv_product_logo);
                    Rholder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
                    Rholder.flagText = (TextView) convertView.findViewById(R.id.iv_flag);
                    Rholder.ownerName = (TextView) convertView.findViewById(R.id.tv_owner_name);
                    Rholder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                    Rholder.timeLogo = (ImageView) convertView.findViewById(R.id.iv_time_logo);
                    Rholder.ownerLogo = (ImageView) convertView.findViewById(R.id.iv_owner_logo);
                    Rholder.totalNum = (TextView) convertView.findViewById(R.id.tv_total_num);
                    Rholder.ownerLayout = (LinearLayout) convertView.findViewById(R.id.llay_owner);
                    Rholder.timeDownLayout = (LinearLayout) convertView.findViewById(R.id.llay_time_down);
                    Rholder.timeLayout = (LinearLayout) convertView.findViewById(R.id.llay_time);
                    Rholder.countDown = (CountDownView) convertView.findViewById(R.id.tv_time_down);

                    convertView.setTag(Rholder);
                } else {
                    Rholder = (RevealHolder) convertView.getTag();
                }

                MainBean.MainlInfo revealInfo = items.get(position);
                MainBean.Owner infoOwner = revealInfo.owner;
                MainBean.Goods revealGoods = revealInfo.goods;

                // A non-null owner means the item has been revealed. Winner details and the reveal
                // time show, and the countdown area is hidden.
                if (infoOwner != null) {//已获得
                    Rholder.ownerLayout.setVisibility(View.VISIBLE);
                    Rholder.timeLayout.setVisibility(View.VISIBLE);
                    Rholder.timeDownLayout.setVisibility(View.GONE);

                    // reveal_time holds seconds, and appending three zeros makes a millisecond
                    // string, e.g. "120" becomes "120000".
                    String timeDetail = TimeUtils.formatDateTime(revealInfo.reveal_time + "000");
                    String headimgurl = infoOwner.headimgurl;
                    if (!TextUtils.isEmpty(headimgurl)) {
                        // With no avatar URL, the recycled row's earlier avatar is left in place.
                        Glide.with(context).load(headimgurl).bitmapTransform(new GlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(Rholder.ownerLogo);
                    }
                    String ownerName = infoOwner.nickname;
                    // Falls back to the owner's mobile when no nickname is set.
                    if (TextUtils.isEmpty(ownerName)) {
                        Rholder.ownerName.setText(infoOwner.mobile);
                    } else {
                        Rholder.ownerName.setText(ownerName);
                    }
                    Rholder.timeLogo.setVisibility(View.GONE);
                    Rholder.timeText.setText("揭晓时间: " + timeDetail);

                    Rholder.totalNum.setText("参与//#ff4557" + infoOwner.coin_amount + "//币获得");
                } else {
                    String time = TimeUtils.formatDate(revealInfo.reveal_time + "000");
                    Rholder.ownerLayout.setVisibility(View.GONE);
                    //揭幕
                    long revealSeconds = Long.parseLong(revealInfo.reveal_time);
                    long currentSeconds = Long.parseLong(revealInfo.time);
                    // Both fields are seconds and must parse as longs. Integer division truncates
                    // toward zero, so a gap of 300 s gives 5, and any gap from -59 to 659 s gives
                    // a value from 0 to 10, entering the countdown branch.
                    long leftMinutes = (revealSeconds - currentSeconds) / 60;
                    if (leftMinutes <= 10 && leftMinutes >= 0) {

                        // Only the first row to reach here since the flag was last set computes
                        // the end moment: 300 s left at a current time of T ms gives T + 300000.
                        // The absolute value turns a gap of up to 59 s in the past into the same
                        // distance ahead.
                        if (timerPending) {
                            timerPending = false;
                            long systemMill = System.currentTimeMillis();
                            long restMill = (Math.abs((revealSeconds - currentSeconds)) * 1000);
                            revealStartTime = systemMill + restMill;
                        }

                        Rholder.timeLayout.setVisibility(View.GONE);
                        Rholder.timeDownLayout.setVisibility(View.VISIBLE);
                        // Stopping first halts any countdown the recycled row was running before
                        // the remaining time, end moment minus now, is set.
                        Rholder.countDown.stop();
                        Rholder.countDown.setTime(revealStartTime - System.currentTimeMillis());

                        // Completion is forwarded to the host without identifying the item.
                        Rholder.countDown.setFinishListener(new CountDownManager.CountDownFinishListener() {
                            @Override
                            public void onFinished() {
                                listener.onRevealFinished();
                            }
                        });
                    } else {
                        // Outside the window, the plain time row shows the reveal date, with the
                        // clock icon made visible again since the revealed branch hides it.
                        Rholder.timeLayout.setVisibility(View.VISIBLE);
                        Rholder.timeDownLayout.setVisibility(View.GONE);

                        Rholder.timeLogo.setVisibility(View.VISIBLE);
                        Rholder.timeText.setText("//#ff4557将于: " + time + "揭晓//");
                    }
                }

                // revealGoods is dereferenced without a check, so every reveal item must carry
                // goods.
                String logoUrl = revealGoods.img;
                if (!TextUtils.isEmpty(logoUrl)) {
                    Glide.with(context).load(logoUrl).into(Rholder.logo);
                }

                String flagStr = revealGoods.flag;
                // Same badge rules as the goods cards.
                if (!TextUtils.isEmpty(flagStr)) {
                    Rholder.flagText.setVisibility(View.VISIBLE);
                    if (flagStr.contains("新手")) {
                        Rholder.flagText.setTextColor(context.getResources().getColor(R.color.white));
                        Rholder.flagText.setBackgroundResource(R.mipmap.iv_flag_new);
                    } else {
                        Rholder.flagText.setTextColor(context.getResources().getColor(R.color.c_333333));
                        Rholder.flagText.setBackgroundResource(R.mipmap.iv_flag_ten);
                    }

                    String[] flags = MoneyUtils.splitFlag(flagStr);
                    Rholder.flagText.setText(flags[0] + "\n" + flags[1]);
                } else {
                    Rholder.flagText.setVisibility(View.GONE);
                }
                Rholder.productName.setText(revealGoods.name);

                break;
        }

        return convertView;
    }

    class GoodsHolder {
        FrameLayout leftFrame;
        FrameLayout rightFrame;
        ImageView leftLogo;
        TextView leftName;
        TextView leftRate;
        TextView leftBuy;
        ProgressBar leftProgress;
        TextView leftFlag;
        ImageView rightLogo;
        TextView rightName;
        TextView rightRate;
        TextView rightBuy;
        ProgressBar rightProgress;
        TextView rightFlag;
    }

    class RevealHolder {
        ImageView logo;
        TextView productName;
        TextView flagText;
        TextView ownerName;
        TextView timeText;
        ImageView timeLogo;
        ImageView ownerLogo;
        TextView totalNum;
        LinearLayout ownerLayout;
        LinearLayout timeDownLayout;
        LinearLayout timeLayout;
        CountDownView countDown;
    }

    class ItemClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the item index set in getView; frames are only given this handler after
            // their tag is set.
            int position = (Integer) v.getTag();
            listener.onBuyClick(position);
        }
    }

}
