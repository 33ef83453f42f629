/*
 * Callbacks the login screen implements so LoginPresenter can report login and SMS code outcomes
 * to it.
 */
package com.dream.www.module.login.view;

import com.dream.www.bean.LoginBean;
import com.dream.www.bean.MsgBean;

public interface LoginView {

    void onLoginSuccess(LoginBean.LoginData loginData);

    void onSmsSent(MsgBean.MsgData msgData);

    void onSmsFailed(int code, String msg);

    void onLoginError(String msg);

    void onSmsError(String msg);

    void onCodeFailed(int code, MsgBean.MsgData msgData, String msg);
}
