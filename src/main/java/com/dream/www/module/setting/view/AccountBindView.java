package com.dream.www.module.setting.view;

/**
 * Callbacks for account binding. Unbind outcomes are kept separate from bind outcomes.
 */
public interface AccountBindView {
    void initActionBar();

    void showError(int code, String msg);

    void showNetworkError(String msg);

    void onUnbindSuccess();

    void showUnbindError(int code, String msg);

    void showUnbindNetworkError(String msg);
}
