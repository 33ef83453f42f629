package com.dream.www.module.setting.view;

/**
 * Callbacks for the nickname change screen. Success is signalled through onNicknameChanged.
 */
public interface PhoneView {
    void onNicknameChanged();

    void showError(int code, String msg);

    void showNetworkError(String msg);
}
