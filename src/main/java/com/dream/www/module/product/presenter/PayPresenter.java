/*
 * Loads payment options and starts an Alipay charge for PayListView, sending every request through
 * DepositApi. loadPayList, loadBankList and loadAliPay each forward the caller's map and pass the
 * result on. Error routing differs by method. The pay list sends server errors and exceptions to
 * showPayError as a message only. Bank info keeps the error code in showError and sends exceptions
 * to showPayTip. The Alipay charge sends both kinds to showPayMessage.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.AliPayBean;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.PayListBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.PayListView;

import java.util.ArrayList;
import java.util.Map;

public class PayPresenter {

    private Context context;
    private PayListView view;
    private ProductApi api = new ProductApi();
    private DepositApi moneyApi = new DepositApi();

    public PayPresenter(Context context, PayListView view) {
        this.context = context;
        this.view = view;
    }

    public void loadPayList(Map map) {
        moneyApi.getPayList(context, map, new RequestCallback<PayListBean>() {
            @Override
            public void onSuccess(PayListBean result) {
                // Only the list inside the result is shown. A null list ends the request with no
                // view call at all.
                ArrayList<PayListBean.PayListData> list = result.result.list;
                if (list != null) {
                    view.showPayList(list);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The error code is dropped, so a server error and an exception reach showPayError
                // in the same form.
                view.showPayError(errorMsg);
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                view.showPayError(errorMsg);
            }
        });
    }

    public void loadBankList(Map map) {
        moneyApi.getBankInfo(context, map, new RequestCallback<BankBean>() {
            @Override
            public void onSuccess(BankBean bean) {
                view.showBank(bean.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Only the bank request keeps the server error code for the view.
                view.showError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showPayTip(errorMessage);
            }
        });
    }

    public void loadAliPay(Map map) {
        moneyApi.createAliPayCharge(context, map, new RequestCallback<AliPayBean>() {


            @Override
            public void onSuccess(AliPayBean aliPayBean) {
                // The charge result goes to showAliPay unchecked. The presenter does nothing
                // further after handing it over.
                view.showAliPay(aliPayBean.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showPayMessage(errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showPayMessage(errorMessage);
            }
        });
    }
}
