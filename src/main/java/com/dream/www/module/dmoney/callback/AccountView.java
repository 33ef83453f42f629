package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.AccountBean;
import com.dream.www.bean.UserAssetsBean;

/**
 * Account and asset data load separately; each screen handles them independently.
 */
public interface AccountView {
    void onError(int msg, String str);

    void onAccountLoaded(AccountBean.Account account);

    void onAssetsLoaded(UserAssetsBean.UserAssetsData userAssetsData);

    void onMessage(String msg);

    void onRequestFailed(int msg, String str);

    void onWarning(String msg);
}
