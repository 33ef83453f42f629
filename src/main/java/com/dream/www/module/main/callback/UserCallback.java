package com.dream.www.module.main.callback;

import com.dream.www.bean.UserInfoBean;
import com.dream.www.bean.WinMsgBean;

public interface UserCallback {

    void showMessage(String str);

    void showFailure(int i, String str);

    void showFailureMessage(String str);

    void showError(int i, String str);

    void showWinMessage(WinMsgBean.WinMsgData winMsgData);

    void showUserInfo(UserInfoBean.UserInfoData userInfoData);
}
