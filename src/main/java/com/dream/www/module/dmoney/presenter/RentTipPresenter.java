/*
 * Loads rent tips through DepositApi.getTips and passes the response's result to a RentTipView. A
 * coded server error goes to onError, and a thrown failure's message goes to onMessage. The
 * constructor captures the context and view that each call reuses.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.RentTipBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.RentTipView;

import java.util.Map;

public class RentTipPresenter {
    private DepositApi moneyApi;
    private RentTipView view;

    private Context context;

    public RentTipPresenter(Context context, RentTipView view) {
        moneyApi = new DepositApi();
        this.view = view;
        this.context = context;
    }

    /**
     * The caller's map is sent as the request parameters without checking, and a successful
     * response is unwrapped to its result field before it reaches the view.
     */
    public void loadRentTip(Map map) {
        moneyApi.getTips(context, map, new RequestCallback<RentTipBean>() {
            @Override
            public void onSuccess(RentTipBean rentTipBean) {
                view.onRentTipLoaded(rentTipBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onMessage(msg);
            }
        });
    }
}
