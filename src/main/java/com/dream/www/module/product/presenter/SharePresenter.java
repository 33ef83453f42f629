/*
 * Loads the user's shared items for MyShareView. loadShare forwards the caller's map to
 * ProductApi.getShare and passes the result to showMyShare. Errors keep their code in showError,
 * and exceptions go to showMessage.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.MyShareBean;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.MyShareView;

import java.util.Map;

public class SharePresenter {

    private Context context;
    private MyShareView view;
    private ProductApi api = new ProductApi();

    public SharePresenter(Context context, MyShareView view) {
        this.view = view;
        this.context = context;
    }

    public void loadShare(Map map) {
        api.getShare(context,map, new RequestCallback<MyShareBean>() {
            @Override
            public void onSuccess(MyShareBean myShareBean) {
                // The result is handed over unchecked. An empty reply was already routed by
                // ProductApi to showError(200, "").
                view.showMyShare(myShareBean.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showMessage(errorMessage);
            }
        });
    }
}
