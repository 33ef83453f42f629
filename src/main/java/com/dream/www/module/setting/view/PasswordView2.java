package com.dream.www.module.setting.view;

/**
 * Callbacks for the password change screen. Success is signalled through initActionBar.
 */
public interface PasswordView2 {
    void initActionBar();

    void showError(int code, String msg);

    void showNetworkError(String msg);
}
