/*
 * Drives a MainDataCallback view through MainApi for the goods list, its next page, banners,
 * winner announcements, the reveal list and the first-charge plugin. Goods and reveals are
 * unwrapped to MainBean.result.list and shown only when both levels are non-null. Banners, by
 * contrast, go to the view as the whole BannerLists wrapper. Announcements are built into colored
 * text the same way as in BannerAnnouncePresenter but delivered to showMoreNotices. Because the
 * goods and reveal fetches turn an empty reply into onError(200, ""), an empty page reaches
 * showError, showFailure or showRefreshError, depending on which load made the call.
 */
package com.dream.www.module.main.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.ActypeBean;
import com.dream.www.bean.BannerBean;
import com.dream.www.bean.FirstChargeBean;
import com.dream.www.bean.GoodsAnnounce;
import com.dream.www.bean.MainBean;
import com.dream.www.module.main.callback.MainDataCallback;
import com.dream.www.module.main.model.MainApi;

import java.util.ArrayList;
import java.util.Map;

public class GoodsPresenter {

    private Context context;
    private MainApi api = new MainApi();
    /**
     * One view receives every result, and each load reports through its own set of that view's
     * methods.
     */
    private MainDataCallback view;

    public GoodsPresenter(Context context, MainDataCallback view) {
        this.view = view;
        this.context = context;
    }

    /**
     * First-page load. An empty reply arrives as showError(200, "") rather than as an empty list.
     */
    public void loadGoods(Map params) {
        api.fetchGoods(context, params, new RequestCallback<MainBean>() {
            @Override
            public void onSuccess(MainBean result) {
                MainBean.MainlList mainLists = result.result;
                if (mainLists != null) {
                    ArrayList<MainBean.MainlInfo> goods = mainLists.list;
                    if (goods != null) {
                        view.showMainList(goods);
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

    /**
     * Same endpoint and unwrapping as loadGoods. Only the receiving methods differ:
     * showSecondList, showFailure and showFailureMessage.
     */
    public void loadMoreGoods(Map params) {
        api.fetchGoods(context, params, new RequestCallback<MainBean>() {
            @Override
            public void onSuccess(MainBean result) {
                MainBean.MainlList mainLists = result.result;
                if (mainLists != null) {
                    ArrayList<MainBean.MainlInfo> goods = mainLists.list;
                    if (goods != null) {
                        view.showSecondList(goods);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.showFailure(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showFailureMessage(msg);
            }
        });
    }

    public void loadBanner(Map params) {
        api.fetchBanner(context, params, new RequestCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean result) {
                BannerBean.BannerLists bannerLists = result.result;
                if (bannerLists != null) {
                    // Unlike BannerAnnouncePresenter.loadBanner, this passes on the wrapper
                    // itself, so the view reads the list and may find it null.
                    view.showBannerLists(bannerLists);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Banner errors use the Code-named methods, separate from the goods-list errors.
                view.showCodeError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showCodeMessage(msg);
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
                    // Parsed before the null check on items, so time must be a numeric string even
                    // when the list is missing.
                    double systemTime = Double.parseDouble(goodsAnnounceList.time);
                    if (items != null) {
                        for (GoodsAnnounce.GoodsAnnounceInfo item : items) {
                            GoodsAnnounce.Goods goods = item.goods;
                            GoodsAnnounce.Owner owner = item.owner;
                            String name = owner.nickname;
                            double revealTime = Double.parseDouble(item.reveal_time);
                            // Age in days from a difference in seconds. Example: 7200 s gives days ≈
                            // 0.083, hours = 2, shown as "2小时".
                            double days = (systemTime - revealTime) / (60 * 60 * 24);
                            String time = "";
                            // Values are truncated, not rounded. For example, 3599 s gives hours
                            // just under 1 and shows "59分钟". A negative difference also lands in
                            // this minutes branch.
                            if (days < 1) {
                                double hours = days * 24;
                                if (hours < 1) {
                                    int minute = (int) (hours * 60);
                                    time = minute + "分钟";
                                } else {
                                    int hour = (int) (hours);
                                    time = hour + "小时";
                                }
                            } else if (days >= 1) {
                                int day = (int) (days);
                                time = day + "天";
                            }
                            // A null or empty nickname falls back to the mobile number, and that
                            // value is the name the blue span measures.
                            if (TextUtils.isEmpty(name)) {
                                name = owner.mobile;
                            } else {
                                name = owner.nickname;
                            }
                            String prefix = "恭喜" + name + " " + time + "前获得";
                            String text = "恭喜" + name + " " + time + "前获得" + goods.name;
                            builder = new SpannableStringBuilder(text);
                            // The first span colors the name after "恭喜". The second span starts at
                            // prefix.length(), where goods.name begins.
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1F7EE9")), 2,
                                    2 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF922B")), prefix.length(),
                                    text.length()
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contents.add(builder);
                        }
                        // Reached whenever items is non-null, so an empty reply list produces an
                        // empty contents list rather than no call.
                        view.showMoreNotices(contents);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.showMoreError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMoreMessage(msg);
            }
        });
    }

    /**
     * Uses goods/revealList. An empty reply becomes showRefreshError(200, "") through the API
     * layer.
     */
    public void loadReveals(Map params) {
        api.fetchRevealList(context, params, new RequestCallback<MainBean>() {
            @Override
            public void onSuccess(MainBean result) {
                MainBean.MainlList mainLists = result.result;
                if (mainLists != null) {
                    ArrayList<MainBean.MainlInfo> goods = mainLists.list;
                    if (goods != null) {
                        view.showRefreshList(goods);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.showRefreshError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showRefreshMessage(msg);
            }
        });
    }

    public void loadFirstCharge(Map params) {
        api.fetchFirstCharge(context, params, new RequestCallback<FirstChargeBean>() {
            @Override
            public void onSuccess(FirstChargeBean result) {
                // result.result is passed on without a null check.
                view.showFirstCharge(result.result);
            }

            @Override
            public void onError(int code, String msg) {
                // Both server errors and exceptions end up in showTip with only the message, so
                // the error code is dropped.
                view.showTip(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showTip(msg);
            }
        });
    }

    public void loadActype(Map params) {
        api.fetchActype(context, params, new RequestCallback<ActypeBean>() {
            @Override
            public void onSuccess(ActypeBean result) {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onFailure(Exception e, String msg) {
            }
        });
    }
}
