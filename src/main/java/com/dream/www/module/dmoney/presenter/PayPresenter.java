/*
 * Backs a PayListView with four independent requests on one DepositApi: creating an Alipay charge,
 * listing pay methods, fetching bank cards and loading quick-buy data. Each method hands the
 * caller's map to its request untouched and unwraps the response bean on success. Pay-list loading
 * is the only path that inspects the payload before calling the view, and it skips the callback
 * when the list is null.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.AliPayBean;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.PayListBean;
import com.dream.www.bean.QuickBuyBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.PayListView;

import java.util.ArrayList;
import java.util.Map;

public class PayPresenter {
    private DepositApi moneyApi;
    private Context context;
    private PayListView view;

    public PayPresenter(Context context, PayListView view) {
        this.moneyApi = new DepositApi();
        this.view = view;
        this.context = context;
    }

    /**
     * Both error kinds end in view.onFailure with the message only, so the view gets no code when
     * creating the charge fails.
     */
    public void loadAliPay(Map map) {
        moneyApi.createAliPayCharge(context, map, new RequestCallback<AliPayBean>() {
            @Override
            public void onSuccess(AliPayBean aliPayBean) {
                view.onAliPayLoaded(aliPayBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onFailure(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onFailure(msg);
            }
        });
    }

    public void loadPayList(Map map) {
        moneyApi.getPayList(context, map, new RequestCallback<PayListBean>() {
            @Override
            public void onSuccess(PayListBean payListBean) {
                // The list is read one level below the bean, from its result object.
                ArrayList<PayListBean.PayListData> payData = payListBean.result.list;
                // When the list is null no callback fires at all, while an empty non-null list is
                // still delivered to onPayListLoaded.
                if (payData != null) {
                    view.onPayListLoaded(payData);
                }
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
     * A thrown failure during the bank-card request is reported through onCancelled rather than a
     * message callback.
     */
    public void loadBankCards(Map map) {
        moneyApi.getBankInfo(context, map, new RequestCallback<BankBean>() {
            @Override
            public void onSuccess(BankBean bankBean) {
                view.onBankLoaded(bankBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onCancelled(msg);
            }
        });
    }

    /**
     * Same request and routing as HomePresenter.loadQuickBuy, but delivered to a PayListView.
     */
    public void loadQuickBuy(Map map) {
        moneyApi.quickBuy(context, map, new RequestCallback<QuickBuyBean>() {
            @Override
            public void onSuccess(QuickBuyBean quickBuyBean) {
                view.onQuickBuyLoaded(quickBuyBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onWarning(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onWarning(msg);
            }
        });
    }
}
