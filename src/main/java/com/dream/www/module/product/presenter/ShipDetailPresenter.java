/*
 * Loads shipping details for ShipDetailView. loadShipDetail forwards the caller's map to
 * ProductApi.getShipDetail and passes the result to showShipDetail. Server errors keep their code
 * in showError, and exceptions go to showMessage as text.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.ShipDetailBean;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.ShipDetailView;

import java.util.Map;

public class ShipDetailPresenter {
    private Context context;
    private ShipDetailView view;
    private ProductApi api = new ProductApi();

    public ShipDetailPresenter(Context context, ShipDetailView view) {
        this.view = view;
        this.context = context;
    }

    public void loadShipDetail(Map map) {
        api.getShipDetail(context, map, new RequestCallback<ShipDetailBean>() {
            @Override
            public void onSuccess(ShipDetailBean data) {
                // user/shipDetail maps empty replies to onError, so this receives only non-empty
                // replies, and their result is passed unchecked.
                view.showShipDetail(data.result);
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
