/*
 * Receives the supported bank list or an error from BankListPresenter; onListError keeps the
 * server code.
 */
package com.dream.www.module.bankcard.view;

import com.dream.www.bean.BankListsBean;

import java.util.ArrayList;

/**
* @desc 银行卡列表界面
*/
public interface BankListView {
    void onListFailure(String msg);

    void onBankListLoaded(ArrayList<BankListsBean.BankData> result);

    void onListError(int msgCode, String msg);
}
