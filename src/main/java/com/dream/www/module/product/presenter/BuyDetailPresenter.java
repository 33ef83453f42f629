/*
 * Fetches purchase details for BuyDetailView. loadBuyDetail forwards the caller's map to
 * ProductApi.getBuyDetails and passes the bean's result field to showBuyDetail. Server errors keep
 * their code in showError, and exceptions arrive as a message in showMessage.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BuyDetailBean;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.BuyDetailView;

import java.util.Map;

public class BuyDetailPresenter {

    private  Context context;
    private BuyDetailView view;
    private ProductApi api = new ProductApi();

    public BuyDetailPresenter(Context context, BuyDetailView view) {
        this.context = context;
        this.view = view;
    }
    public void loadBuyDetail(Map map) {
        api.getBuyDetails(context, map, new RequestCallback<BuyDetailBean>() {
            @Override
            public void onSuccess(BuyDetailBean buyDetailBean) {
                // The result is handed over without a null check. goods/buyDetails has no
                // empty-reply mapping in ProductApi.
                view.showBuyDetail(buyDetailBean.result);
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
