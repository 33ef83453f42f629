/*
 * Loads banners and winner announcements for a MainNoticeCallback view through MainApi. A banner
 * list reaches showBanners only when both the result wrapper and its list are non-null; otherwise
 * no view method is called. Each announcement becomes one SpannableStringBuilder whose age is the
 * server's time field minus the item's reveal time. The name is colored blue and the goods name
 * orange, and the whole list goes to showNotices at once. Server errors keep their code through
 * showFailure or showError, while exceptions reach showFailureMessage or showMessage as text only.
 */
package com.dream.www.module.main.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BannerBean;
import com.dream.www.bean.GoodsAnnounce;
import com.dream.www.module.main.callback.MainNoticeCallback;
import com.dream.www.module.main.model.MainApi;

import java.util.ArrayList;
import java.util.Map;

public class BannerAnnouncePresenter {

    private Context context;
    /**
     * Each presenter builds its own MainApi. The context is kept only to hand to each request.
     */
    private MainApi api = new MainApi();
    private MainNoticeCallback view;

    public BannerAnnouncePresenter(Context context, MainNoticeCallback view) {
        this.view = view;
        this.context = context;
    }

    public void loadBanner(Map params) {
        api.fetchBanner(context, params, new RequestCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean result) {
                // result itself is used without a null check. Only the nested wrapper and list are
                // checked, and if either is null the view hears nothing.
                BannerBean.BannerLists bannerLists = result.result;
                if (bannerLists != null) {
                    ArrayList<BannerBean.BannerData> bannerDataList = bannerLists.list;
                    if (bannerDataList != null) {
                        view.showBanners(bannerDataList);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Banner errors use the Failure-named view methods, unlike the announcement errors
                // below.
                view.showFailure(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showFailureMessage(msg);
            }
        });
    }

    public void loadAnnouncements(Map params) {
        api.fetchAnnounce(context, params, new RequestCallback<GoodsAnnounce>() {
            @Override
            public void onSuccess(GoodsAnnounce result) {
                SpannableStringBuilder builder;
                ArrayList<SpannableStringBuilder> contents = new ArrayList<>();
                GoodsAnnounce.GoodsAnnounceList goodsAnnounceList = result.result;
                if (goodsAnnounceList != null) {
                    ArrayList<GoodsAnnounce.GoodsAnnounceInfo> items = goodsAnnounceList.list;
                    // time must be a numeric string. It is parsed before the item list is checked,
                    // and Double.parseDouble throws on null or non-numeric text.
                    double systemTime = Double.parseDouble(goodsAnnounceList.time);
                    if (items != null) {
                        for (GoodsAnnounce.GoodsAnnounceInfo item : items) {
                            GoodsAnnounce.Goods goods = item.goods;
                            GoodsAnnounce.Owner owner = item.owner;
                            String name = owner.nickname;
                            double revealTime = Double.parseDouble(item.reveal_time);
                            // Age in days; casts truncate, never round. Examples: 1800 s gives hours =
                            // 0.5 and "30分钟"; 5400 s gives hours = 1.5 and "1小时"; 90000 s gives days ≈
                            // 1.04 and "1天".
                            double days = (systemTime - revealTime) / (60 * 60 * 24);
                            String time = "";
                            // A reveal time later than the server time gives negative days. That
                            // value falls into the minutes branch and yields a negative count.
                            if (days < 1) {
                                double hours = days * 24;
                                if (hours < 1) {
                                    int minute = (int) (hours * 60);
                                    time = minute + "分钟";
                                } else {
                                    int hour = (int) hours;
                                    time = hour + "小时";
                                }
                            } else if (days >= 1) {
                                int day = (int) days;
                                time = day + "天";
                            }
                            // TextUtils.isEmpty treats both null and "" as empty, so the mobile
                            // number takes the place of a missing nickname.
                            if (TextUtils.isEmpty(name)) {
                                name = owner.mobile;
                            } else {
                                name = owner.nickname;
                            }
                            String prefix = "恭喜" + name +" " + time + "前获得";
                            String text = "恭喜" + name +" " + time + "前获得" + goods.name;
                            builder = new SpannableStringBuilder(text);
                            // Index 2 skips the two characters of "恭喜", so a 3-character name gets
                            // a blue span from 2 to 5. This only works while the name comes
                            // directly after that word.
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1F7EE9")), 2,
                                    2 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // prefix is the text in front of the goods name, so its length is
                            // where goods.name starts (12 in the example above). prefix and text must
                            // keep the same prefix.
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF922B")), prefix.length(),
                                    text.length()
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contents.add(builder);
                        }
                        // Called whenever items is non-null, so an empty reply list still reaches
                        // showNotices as an empty list.
                        view.showNotices(contents);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMessage(msg);
            }
        });
    }
}
