/*
 * Loads the user's bound card for BankInfoView. loadBankInfo posts params through
 * BankCardApi.queryBankInfo and passes the bean's result to onBankInfoLoaded. Both error paths
 * report through onInfoFailure with the message only, so onInfoError is never called from here.
 */
package com.dream.www.module.bankcard.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BankInfoBean;
import com.dream.www.module.bankcard.model.BankCardApi;
import com.dream.www.module.bankcard.view.BankInfoView;

import java.util.Map;

/**
* @desc 银行卡详情业务
*/
public class BankInfoPresenter {

    private Context context;
    private BankInfoView view;
    private BankCardApi api;

    public BankInfoPresenter(Context context , BankInfoView view) {
        api = new BankCardApi();
        this.view = view;
        this.context = context;
    }

    /**
     * @desc  银行卡信息加载
     */
    public void loadBankInfo(Map params) {
        api.queryBankInfo(context, params, new RequestCallback<BankInfoBean>() {
            @Override
            public void onSuccess(BankInfoBean bankInfoBean) {
                view.onBankInfoLoaded(bankInfoBean.result);
            }

            @Override
            public void onError(int msgCode, String msg) {
                // msgCode is dropped; a server error looks the same to the view as an exception.
                view.onInfoFailure(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onInfoFailure(msg);
            }
        });
    }
}
