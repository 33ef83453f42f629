package com.dream.www.module.setting.view;

/**
 * Callbacks for the phone change screen. Success is signalled through initActionBar.
 */
public interface PhoneView {
    void initActionBar();

    void showError(int code, String msg);

    void showNetworkError(String msg);
}
