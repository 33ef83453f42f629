/*
 * Loads the list of all shares through MoreApi.getShareAll and passes the MyShare result to a
 * ShareAllView. Error codes, with 200 meaning an empty response, go to view.onError. Exceptions go
 * to view.onFailure as a message only.
 */
package com.dream.www.module.more.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.MyShareBean;
import com.dream.www.module.more.model.MoreApi;
import com.dream.www.module.more.view.ShareAllView;

import java.util.Map;

//全部晒单页面数据加载
public class ShareAllPresenter {

    private ShareAllView view;
    private MoreApi api;
    private Context context;

    public ShareAllPresenter(Context context, ShareAllView view) {
        api = new MoreApi();
        this.view = view;
        this.context = context;
    }

    public void load(Map map) {
        api.getShareAll(context, map, new RequestCallback<MyShareBean>() {
            @Override
            public void onSuccess(MyShareBean bean) {
                // bean.result is passed on unchanged, so the view must cope with whatever the
                // response holds.
                view.onShareAllLoaded(bean.result);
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
