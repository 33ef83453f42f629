package com.dream.www.module.setting.view;

/**
 * Callbacks for the password change screen. Success is signalled through onPasswordChanged.
 */
public interface PasswordView2 {
    void onPasswordChanged();

    void showError(int code, String msg);

    void showNetworkError(String msg);
}
