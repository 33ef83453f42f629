/*
 * Runs recharge requests against a RechargeView: sending a recharge SMS, submitting the charge and
 * querying an order each map to one DepositApi call. loadRecharge and queryOrder share the
 * RechargeBean response type but differ in error routing as well as in their success callbacks.
 * The presenter does not chain the requests, so any sequence between them is up to the caller.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.RechargeBean;
import com.dream.www.bean.RechargeMsgBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.RechargeView;

import java.util.Map;

public class RechargePresenter {
    private DepositApi moneyApi;
    private RechargeView view;
    private Context context;

    public RechargePresenter(Context context, RechargeView view) {
        this.moneyApi = new DepositApi();
        this.view = view;
        this.context = context;
    }

    public void loadRechargeMsg(Map map) {
        // The SMS request reports both error kinds through onMessage, dropping any error code.
        moneyApi.sendRechargeSms(context, map, new RequestCallback<RechargeMsgBean>() {
            @Override
            public void onSuccess(RechargeMsgBean rechargeMsgBean) {
                view.onRechargeMsgLoaded(rechargeMsgBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onMessage(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onMessage(msg);
            }
        });
    }

    /**
     * This shares RechargeBean with queryOrder, but its result goes to onRechargeLoaded, so
     * the view can tell the charge response from the order query.
     */
    public void loadRecharge(Map map) {
        moneyApi.recharge(context, map, new RequestCallback<RechargeBean>() {
            @Override
            public void onSuccess(RechargeBean rechargeBean) {
                view.onRechargeLoaded(rechargeBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                // Charge errors keep their code and go to onRechargeFailed, while a thrown failure
                // goes to onPayMessage.
                view.onRechargeFailed(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onPayMessage(msg);
            }
        });
    }

    /**
     * This calls queryOrder, not recharge, and its result reaches the view through
     * onOrderQueried.
     */
    public void queryOrder(Map map) {
        moneyApi.queryOrder(context, map, new RequestCallback<RechargeBean>() {
            @Override
            public void onSuccess(RechargeBean rechargeBean) {
                view.onOrderQueried(rechargeBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                // Query errors use onPayFailed and onNotice, distinct from the charge path, so the
                // view can also tell which request failed.
                view.onPayFailed(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onNotice(msg);
            }
        });
    }
}
