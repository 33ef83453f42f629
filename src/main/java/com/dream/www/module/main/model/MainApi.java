/*
 * Wraps ten server endpoints. Each method sends the caller's parameter map with ApiClient.post and
 * turns the JsonCallback events into calls on the caller's RequestCallback. A parsed bean goes to
 * onSuccess unchanged, a server error goes to onError with its code and message, and an exception
 * is renamed to onFailure. Only the goods-list and reveal-list calls also handle onEmpty, which
 * they report as onError with code 200 and an empty message. As a result, the presenters handle an
 * empty reply as an error.
 */
package com.dream.www.module.main.model;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.ActypeBean;
import com.dream.www.bean.BannerBean;
import com.dream.www.bean.FirstChargeBean;
import com.dream.www.bean.GoodsAnnounce;
import com.dream.www.bean.GuideBean;
import com.dream.www.bean.MainBean;
import com.dream.www.bean.MainMsgBean;
import com.dream.www.bean.UserInfoBean;
import com.dream.www.bean.VersionBean;
import com.dream.www.bean.WinMsgBean;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;

import java.util.Map;

/**
 * Holds no fields, so the separate instances that each presenter creates share no state.
 */
public class MainApi {

    /**
     * Each path is a relative endpoint name passed to ApiClient.post together with the raw Map,
     * unchanged. The context is used only to build the JsonCallback, which every method here
     * constructs with false as its second argument.
     */
    public void fetchUserInfo(Context context, Map params, RequestCallback<UserInfoBean> callback) {
        ApiClient.post("user/info", params, new JsonCallback<UserInfoBean>(context, false) {
            @Override
            public void onSuccess(UserInfoBean result) {
                // The whole bean is forwarded, and the presenters do their own null checks on its
                // result field.
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                // This is the one event whose name changes. It becomes RequestCallback.onFailure,
                // which the presenters send to their view methods that take only a message.
                callback.onFailure(e, msg);
            }
        });
    }

    public void fetchBanner(Context context, Map params, RequestCallback<BannerBean> callback) {
        ApiClient.post("banner/lists", params, new JsonCallback<BannerBean>(context, false) {
            @Override
            public void onSuccess(BannerBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Shared by GoodsPresenter.loadGoods and loadMoreGoods, which differ only in which view
     * methods receive the outcome.
     */
    public void fetchGoods(Context context, Map params, RequestCallback<MainBean> callback) {
        ApiClient.post("goods/lists", params, new JsonCallback<MainBean>(context, false) {
            @Override
            public void onSuccess(MainBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onEmpty() {
                // The base class's own empty handling runs first. After that, the caller is told
                // through onError.
                super.onEmpty();
                // Code 200 with an empty message marks an empty list. Traced through the
                // presenters, loadGoods then calls view.showError(200, "") and loadMoreGoods calls
                // view.showFailure(200, "").
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    public void fetchAnnounce(Context context, Map params, RequestCallback<GoodsAnnounce> callback) {
        ApiClient.post("goods/announce", params, new JsonCallback<GoodsAnnounce>(context, false) {
            @Override
            public void onSuccess(GoodsAnnounce result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Used by ConfigPresenter.loadMessage, which forwards the payload without checking it.
     */
    public void fetchAnnouncementPush(Context context, Map params, RequestCallback<MainMsgBean> callback) {
        ApiClient.post("message/announcementPush", params, new JsonCallback<MainMsgBean>(context, false) {
            @Override
            public void onSuccess(MainMsgBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * The reply is parsed as the same MainBean shape as goods/lists, so both are read through
     * result.list.
     */
    public void fetchRevealList(Context context, Map params, RequestCallback<MainBean> callback) {
        ApiClient.post("goods/revealList", params, new JsonCallback<MainBean>(context, false) {
            @Override
            public void onSuccess(MainBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                // Same empty-reply mapping as the goods list. GoodsPresenter.loadReveals passes it
                // on as view.showRefreshError(200, "").
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Used by ConfigPresenter.loadVersion, whose errors go to the Cancel-named view methods.
     */
    public void fetchVersion(Context context, Map params, RequestCallback<VersionBean> callback) {
        ApiClient.post("user/versionUp", params, new JsonCallback<VersionBean>(context, false) {
            @Override
            public void onSuccess(VersionBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    public void fetchGuide(Context context, Map params, RequestCallback<GuideBean> callback) {
        ApiClient.post("window/guide", params, new JsonCallback<GuideBean>(context, false) {
            @Override
            public void onSuccess(GuideBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }


    public void fetchFirstCharge(Context context, Map params, RequestCallback<FirstChargeBean> callback) {
        // Posts to banner/plugin, but the reply is parsed as FirstChargeBean. Its caller is
        // GoodsPresenter.loadFirstCharge.
        ApiClient.post("banner/plugin", params, new JsonCallback<FirstChargeBean>(context, false) {
            @Override
            public void onSuccess(FirstChargeBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    public void fetchActype(Context context, Map params, RequestCallback<ActypeBean> callback) {
        ApiClient.post("goods/getActype", params, new JsonCallback<ActypeBean>(context, false) {
            @Override
            public void onSuccess(ActypeBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Used by UserPresenter.loadWinMessage.
     */
    public void fetchWinMessage(Context context, Map params, RequestCallback<WinMsgBean> callback) {
        ApiClient.post("message/winMessage", params, new JsonCallback<WinMsgBean>(context, false) {
            @Override
            public void onSuccess(WinMsgBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
