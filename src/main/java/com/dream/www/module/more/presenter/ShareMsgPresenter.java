/*
 * Loads the replies to shares through MoreApi.getShareMessages and hands the ShareMsg result to a
 * ShareMsgView. Server errors, including code 200 for an empty response, go to onError with their
 * code. Exceptions go to onFailure with only the message.
 */
package com.dream.www.module.more.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.ShareMsgBean;
import com.dream.www.module.more.model.MoreApi;
import com.dream.www.module.more.view.ShareMsgView;

import java.util.Map;

public class ShareMsgPresenter {

    private ShareMsgView view;
    private MoreApi api;
    private Context context;

    public ShareMsgPresenter(Context context, ShareMsgView view) {
        api = new MoreApi();
        this.view = view;
        this.context = context;
    }

    public void load(Map map) {
        api.getShareMessages(context, map, new RequestCallback<ShareMsgBean>() {
            @Override
            public void onSuccess(ShareMsgBean bean) {
                // The whole result object is passed on, not just a list inside it.
                view.onShareMsgLoaded(bean.result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                view.onError(errorCode, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onFailure(msg);
            }
        });
    }
}
