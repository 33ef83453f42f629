package com.dream.www.module.setting.view;

/**
 * Callbacks for setting and recovering the pay password. Recovery outcomes are kept separate from
 * set outcomes.
 */
public interface AccountBindView {
    void onPayPwdSet();

    void showError(int code, String msg);

    void showNetworkError(String msg);

    void onPayPwdFound();

    void showFindPayPwdError(int code, String msg);

    void showFindPayPwdNetworkError(String msg);
}
