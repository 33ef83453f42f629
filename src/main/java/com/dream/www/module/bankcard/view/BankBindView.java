/*
 * Callbacks through which BankCardPresenter reports SMS, binding, card-bin and recharge replies to
 * the add-card screen; only the bind and recharge errors carry a server code, the rest give a
 * message alone.
 */
package com.dream.www.module.bankcard.view;

import com.dream.www.bean.BankBindBean;
import com.dream.www.bean.BankSmsBean;
import com.dream.www.bean.CardBinBean;
import com.dream.www.bean.RechargeBean;

/**
* @desc 银行卡绑定界面
*/
public interface BankBindView {
    void onSmsSent(BankSmsBean.BankSmsData result);

    void onBindSuccess(BankBindBean bankBind);

    void onBindError(int msgCode, String msg);

    void onBindFailure(String msg);

    void onSmsFailure(String msg);

    void onCardBinLoaded(CardBinBean.CardBinData cardBin);

    void onRechargeLoaded(RechargeBean.RechargeData recharge);

    void onRechargeError(int msgCode, String msg);

    void onRechargeFailure(String msg);

    void onCardBinFailure(String msg);
}
