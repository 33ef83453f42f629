/*
 * Wraps five POST endpoints of this module, each named by a relative path, and turns ApiClient's
 * JsonCallback events into the caller's RequestCallback. Every method forwards successes and
 * server errors unchanged. An empty response is reported as onError with code 200 and an empty
 * message, and exceptions are reported through onFailure. The class keeps no state, so one
 * instance can serve any number of calls. Each presenter creates its own instance. The params map
 * goes to ApiClient.post as given.
 */
package com.dream.www.module.more.model;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;
import com.dream.www.bean.MyMsgBean;
import com.dream.www.bean.MyShareBean;
import com.dream.www.bean.ShareDetailBean;
import com.dream.www.bean.ShareMsgBean;

import java.util.Map;

public class MoreApi {
    // 消息列表
    public void getMessageList(Context context, Map params, final RequestCallback<MyMsgBean> callback) {
        // Posts params to message/lists. Like getMyShare and getShareMessages, it passes false as
        // JsonCallback's second argument, while getShareDetail and getShareAll pass true.
        ApiClient.post("message/lists", params, new JsonCallback<MyMsgBean>(context, false){

            @Override
            public void onSuccess(MyMsgBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode,msg);
            }

            @Override
            public void onEmpty() {
                // super.onEmpty() runs first so the base callback's own empty handling still
                // happens. Only then does the caller see code 200 with an empty message, which
                // lets a presenter that keeps the code tell "no data" from other server errors.
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e,String msg) {
                // Exceptions go to onFailure rather than onError, so the caller receives the
                // exception object and can keep it apart from server error codes.
                callback.onFailure(e,msg);
            }
        });
    }

    // 晒单列表
    public void getMyShare(Context context, Map map, final RequestCallback<MyShareBean> callback) {
        // Posts to user/share and hands the parsed MyShareBean to the caller. Its callback mapping
        // is the same as for the message list.
        ApiClient.post("user/share", map, new JsonCallback<MyShareBean>(context, false) {
            @Override
            public void onSuccess(MyShareBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    //晒单详情数据获取
    public void getShareDetail(Context context, Map map, final RequestCallback<ShareDetailBean> callback) {
        // Posts to user/shareDetail and delivers a ShareDetailBean. This endpoint passes true to
        // JsonCallback.
        ApiClient.post("user/shareDetail", map, new JsonCallback<ShareDetailBean>(context, true) {
            @Override
            public void onSuccess(ShareDetailBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    // 全部晒单列表
    public void getShareAll(Context context, Map map, final RequestCallback<MyShareBean> callback) {
        // Returns the same MyShareBean type as getMyShare, so ShareAllPresenter and
        // MySharePresenter hand their views the same MyShare result type.
        ApiClient.post("user/shareall", map, new JsonCallback<MyShareBean>(context, true) {
            @Override
            public void onSuccess(MyShareBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    //晒单回复消息列表
    public void getShareMessages(Context context, Map map, final RequestCallback<ShareMsgBean> callback) {
        // Posts to message/share and delivers the share-reply list as a ShareMsgBean.
        ApiClient.post("message/share", map, new JsonCallback<ShareMsgBean>(context, false) {
            @Override
            public void onSuccess(ShareMsgBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

}
