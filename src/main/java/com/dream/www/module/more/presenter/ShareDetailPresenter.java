/*
 * Loads one share's detail through MoreApi.getShareDetail, using the params map to pick the item,
 * and passes the detail result to a ShareDetailView. Server errors keep their code, and an empty
 * response arrives as code 200. Exceptions arrive as a message only.
 */
package com.dream.www.module.more.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.ShareDetailBean;
import com.dream.www.module.more.model.MoreApi;
import com.dream.www.module.more.view.ShareDetailView;

import java.util.Map;

//晒单详情页面数据加载
public class ShareDetailPresenter {

    private ShareDetailView view;
    private MoreApi api;
    private Context context;

    public ShareDetailPresenter(Context context, ShareDetailView view) {
        api = new MoreApi();
        this.view = view;
        this.context = context;
    }

    public void load(Map map) {
        api.getShareDetail(context, map, new RequestCallback<ShareDetailBean>() {
            @Override
            public void onSuccess(ShareDetailBean bean) {
                // Only bean.result reaches the view; the rest of the bean is dropped.
                view.onDetailLoaded(bean.result);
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
