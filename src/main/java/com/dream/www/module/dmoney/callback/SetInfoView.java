package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.BankBean;
import com.dream.www.bean.SetInfoBean;
import com.dream.www.bean.UserAssetsBean;

/**
 * Combines bank, set-info and asset loading with request and payment failure callbacks.
 */
public interface SetInfoView {
    void onError(int msg, String str);

    void onBankLoaded(BankBean.BankData bankData);

    void onSetInfoLoaded(SetInfoBean.SetInfoData setInfoData);

    void onAssetsLoaded(UserAssetsBean.UserAssetsData userAssetsData);

    void onMessage(String msg);

    void onRequestFailed(int msg, String str);

    void onWarning(String msg);

    void onPayFailed(int msg, String str);

    void onPayMessage(String msg);
}
