/*
 * Submits a withdrawal through DepositApi.withdraw and reports the outcome to a WithdrawView.
 * Coded errors go to onError, and thrown failures go to onMessage with only their message.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.WidthdrawBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.WithdrawView;

import java.util.Map;

public class WithdrawPresenter {
    private DepositApi moneyApi;
    private WithdrawView view;

    private Context context;

    public WithdrawPresenter(Context context, WithdrawView view) {
        moneyApi = new DepositApi();
        this.view = view;
        this.context = context;
    }

    public void submitWithdraw(Map map) {
        moneyApi.withdraw(context, map, new RequestCallback<WidthdrawBean>() {
            @Override
            public void onSuccess(WidthdrawBean widthdrawBean) {
                // Unlike every other presenter in this package, success passes the whole response
                // bean rather than its result field, so the view unwraps it itself.
                view.onWithdrawResult(widthdrawBean);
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
