/*
 * Callbacks for a screen that loads bank data, set-info data and user assets. General errors,
 * request failures and payment failures each carry a code, while messages, payment messages and
 * warnings carry only text.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.BankBean;
import com.dream.www.bean.SetInfoBean;
import com.dream.www.bean.UserAssetsBean;

public interface SetInfoView {
    void onError(int code, String msg);

    void onBankLoaded(BankBean.BankData bankData);

    void onSetInfoLoaded(SetInfoBean.SetInfoData setInfoData);

    void onAssetsLoaded(UserAssetsBean.UserAssetsData userAssetsData);

    void onMessage(String msg);

    void onRequestFailed(int code, String msg);

    void onWarning(String msg);

    void onPayFailed(int code, String msg);

    void onPayMessage(String msg);
}
