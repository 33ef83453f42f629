/*
 * Callbacks an account screen implements to receive a loaded account, loaded user assets, plain
 * messages, warnings, and coded errors or request failures.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.AccountBean;
import com.dream.www.bean.UserAssetsBean;

public interface AccountView {
    void onError(int code, String msg);

    void onAccountLoaded(AccountBean.Account account);

    void onAssetsLoaded(UserAssetsBean.UserAssetsData userAssetsData);

    void onMessage(String msg);

    void onRequestFailed(int code, String msg);

    void onWarning(String msg);
}
