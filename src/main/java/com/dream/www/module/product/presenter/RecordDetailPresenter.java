/*
 * Loads one record's details for RecordDetailView. loadRecordDetail forwards the caller's map to
 * ProductApi.getRecordDetail and passes the result to showRecordDetail. Server errors keep their
 * code in showError, and exceptions arrive as a message in showMessage.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.RecordDetailBean;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.RecordDetailView;

import java.util.Map;

public class RecordDetailPresenter {
    private Context context;
    private RecordDetailView view;
    private ProductApi api = new ProductApi();

    public RecordDetailPresenter(Context context, RecordDetailView view) {
        this.view = view;
        this.context = context;
    }

    public void loadRecordDetail(Map map) {
        api.getRecordDetail(context, map, new RequestCallback<RecordDetailBean>() {
            @Override
            public void onSuccess(RecordDetailBean recordDetailBean) {
                // user/recordDetail maps empty replies to onError, so an empty record reaches
                // showError(200, "") rather than this method.
                view.showRecordDetail(recordDetailBean.result);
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
