package com.dream.www.module.setting.view;

import com.dream.www.bean.MsgBean;

/**
 * Callbacks for the login password recovery screen. onWarning receives a payload along with a
 * code.
 */
public interface MsgListView {
    void showNetworkError(String msg);

    void showError(int code, String msg);

    void onSmsSent(MsgBean.MsgData data);

    void onWarning(int code, MsgBean.MsgData data, String msg);
}
