/*
 * Fetches the banks supported for binding and hands the list to BankListView. Server errors keep
 * their code via onListError, and exceptions go to onListFailure.
 */
package com.dream.www.module.bankcard.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BankListsBean;
import com.dream.www.module.bankcard.model.BankCardApi;
import com.dream.www.module.bankcard.view.BankListView;

import java.util.ArrayList;
import java.util.Map;

/**
* @desc 银行卡列表业务
*/
public class BankListPresenter {

    private Context context;
    private BankListView view;
    private BankCardApi api;

    public BankListPresenter(Context context , BankListView view) {
        api = new BankCardApi();
        this.view = view;
        this.context = context;
    }

    public void loadBankList(Map params){
        api.queryBankLists(context, params, new RequestCallback<BankListsBean>() {
            @Override
            public void onSuccess(BankListsBean bankListsBean) {
                // The view is told only when both result and result.list are non-null. Otherwise
                // onSuccess ends silently and the view gets no callback at all, so a screen
                // waiting on this cannot count on hearing back. An empty but non-null list is
                // still passed on.
                BankListsBean.BankListsData result = bankListsBean.result;
                if (result != null) {
                    ArrayList<BankListsBean.BankData> bankDatas = result.list;
                    if (bankDatas != null) {
                        view.onBankListLoaded(bankDatas);
                    }
                }
            }

            @Override
            public void onError(int msgCode, String msg) {
                view.onListError(msgCode, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onListFailure(msg);
            }
        });
    }
}
