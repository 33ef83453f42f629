/*
 * Loads the message list through MoreApi.getMessageList and hands the list inside the result to a
 * MyMsgView. The view, context and API are fixed at construction, and load can be called again
 * with new params, for example for another page.
 */
package com.dream.www.module.more.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.MyMsgBean;
import com.dream.www.module.more.model.MoreApi;
import com.dream.www.module.more.view.MyMsgView;

import java.util.ArrayList;
import java.util.Map;

public class MyMsgPresenter {

    private MyMsgView view;
    private MoreApi api;
    private Context context;

    public MyMsgPresenter(Context context, MyMsgView view) {
        api = new MoreApi();
        this.view = view;
        this.context = context;
    }

    public void load(Map map) {
        api.getMessageList(context, map, new RequestCallback<MyMsgBean>() {
            @Override
            public void onSuccess(MyMsgBean bean) {
                // On success, result must be present, because result.list is read without a check.
                ArrayList<MyMsgBean.MyMsgData> list = bean.result.list;
                view.onMessagesLoaded(list);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Server errors reach view.onFailure instead of view.onError, so the code is
                // dropped. An empty response therefore arrives as onFailure with an empty message.
                view.onFailure(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onFailure(msg);
            }
        });
    }
}
