package com.dream.www.module.setting.view;

import com.dream.www.bean.MsgBean;

/**
 * Callbacks for the message detail screen. Mark-read transport failures have their own method.
 */
public interface MsgDetailView {
    void initActionBar();

    void showMarkReadError(String msg);

    void showFailure(int code, String msg);

    void showError(int code, String msg);

    void showNetworkError(String msg);

    void showMsg(MsgBean.MsgData data);

    void onWarning(int code, MsgBean.MsgData data, String msg);
}
