/*
 * Loads the user's own share list through MoreApi.getMyShare and passes the MyShare result to a
 * MyShareView. Server errors, including code 200 for an empty response, reach view.onError with
 * their code. Exceptions reach view.onFailure with only the message.
 */
package com.dream.www.module.more.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.MyShareBean;
import com.dream.www.module.more.model.MoreApi;
import com.dream.www.module.more.view.MyShareView;

import java.util.Map;

//我的晒单页面数据加载
public class MySharePresenter {

    private MyShareView view;
    private MoreApi api;
    private Context context;

    public MySharePresenter(Context context, MyShareView view) {
        api = new MoreApi();
        this.view = view;
        this.context = context;
    }

    public void load(Map map) {
        api.getMyShare(context, map, new RequestCallback<MyShareBean>() {
            @Override
            public void onSuccess(MyShareBean bean) {
                MyShareBean.MyShare result = bean.result;
                view.onShareLoaded(result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                view.onError(errorCode, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // The exception object is dropped here; the view gets only the message text.
                view.onFailure(msg);
            }
        });
    }
}
