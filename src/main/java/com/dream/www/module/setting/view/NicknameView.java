package com.dream.www.module.setting.view;

/**
 * Callbacks for the nickname screen. Success is signalled through initActionBar.
 */
public interface NicknameView {
    void initActionBar();

    void showError(int code, String msg);

    void showNetworkError(String msg);
}
