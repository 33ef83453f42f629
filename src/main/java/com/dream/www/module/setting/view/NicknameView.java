package com.dream.www.module.setting.view;

/**
 * Callbacks for the pay password change screen. Success is signalled through onPayPwdAccepted.
 */
public interface NicknameView {
    void onPayPwdAccepted();

    void showError(int code, String msg);

    void showNetworkError(String msg);
}
