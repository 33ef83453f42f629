/*
 * Receives the results of main-screen info requests: guide, version and message data. A cancel
 * operation has its own message and coded-error pair, beside the shared failure and error methods.
 */
package com.dream.www.module.main.callback;

import com.dream.www.bean.GuideBean;
import com.dream.www.bean.MainMsgBean;
import com.dream.www.bean.VersionBean;

public interface MainInfoCallback {
    void showMessage(String msg);

    void showFailure(int code, String msg);

    void showFailureMessage(String msg);

    void showError(int code, String msg);

    void showGuide(GuideBean.GuideData guideData);

    void showVersion(VersionBean.VersionData versionData);

    void showMainMessage(MainMsgBean.MainMsgData mainMsgData);

    void showCancelMessage(String msg);

    void showCancelError(int code, String msg);
}
