package com.dream.www.module.main.callback;

import com.dream.www.bean.GuideBean;
import com.dream.www.bean.MainMsgBean;
import com.dream.www.bean.VersionBean;

public interface MainInfoCallback {
    void showMessage(String str);

    void showFailure(int i, String str);

    void showFailureMessage(String str);

    void showError(int i, String str);

    void showGuide(GuideBean.GuideData guideData);

    void showVersion(VersionBean.VersionData versionData);

    void showMainMessage(MainMsgBean.MainMsgData mainMsgData);

    void showCancelMessage(String str);

    void showCancelError(int i, String str);
}
