/*
 * Receives the result of user requests: either user info, win-message data, a plain message, or a
 * failure with a code and text.
 */
package com.dream.www.module.main.callback;

import com.dream.www.bean.UserInfoBean;
import com.dream.www.bean.WinMsgBean;

public interface UserCallback {

    void showMessage(String msg);

    void showFailure(int code, String msg);

    void showFailureMessage(String msg);

    void showError(int code, String msg);

    void showWinMessage(WinMsgBean.WinMsgData winMsgData);

    void showUserInfo(UserInfoBean.UserInfoData userInfoData);
}
