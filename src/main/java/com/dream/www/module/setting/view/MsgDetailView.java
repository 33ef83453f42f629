package com.dream.www.module.setting.view;

import com.dream.www.bean.MsgBean;

/**
 * Callbacks for the pay password recovery screen. Transport failures of the SMS check have their
 * own method.
 */
public interface MsgDetailView {
    void onSmsVerified();

    void showVerifyNetworkError(String msg);

    void showFailure(int code, String msg);

    void showError(int code, String msg);

    void showNetworkError(String msg);

    void onSmsSent(MsgBean.MsgData data);

    void onWarning(int code, MsgBean.MsgData data, String msg);
}
