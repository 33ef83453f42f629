/*
 * Callbacks through which BankInfoPresenter reports the loaded card or a failure message.
 */
package com.dream.www.module.bankcard.view;

import com.dream.www.bean.BankInfoBean;

/**
* @desc 银行卡详情界面
*/
public interface BankInfoView {
    void onBankInfoLoaded(BankInfoBean.BankInfoData result);

    void onInfoError(int msgCode, String msg);

    void onInfoFailure(String msg);
}
