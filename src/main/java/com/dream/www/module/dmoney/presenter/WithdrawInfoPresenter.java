/*
 * Fetches withdrawal information with DepositApi.getWithdrawInfo and hands the result field of the
 * response to a WithdrawInfoView. Server errors reach onError with their code. Thrown failures
 * reach onMessage with only the message, and the exception itself is dropped.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.WidthDrawInfoBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.WithdrawInfoView;

import java.util.Map;

public class WithdrawInfoPresenter {
    private DepositApi moneyApi;
    private WithdrawInfoView view;

    private Context context;

    public WithdrawInfoPresenter(Context context, WithdrawInfoView view) {
        moneyApi = new DepositApi();
        this.view = view;
        this.context = context;
    }

    /**
     * The map is passed through unchanged as request parameters, and each call starts its own
     * request with the context stored at construction.
     */
    public void loadWithdrawInfo(Map map) {
        moneyApi.getWithdrawInfo(context, map, new RequestCallback<WidthDrawInfoBean>() {
            @Override
            public void onSuccess(WidthDrawInfoBean widthDrawInfoBean) {
                view.onWithdrawInfoLoaded(widthDrawInfoBean.result);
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
