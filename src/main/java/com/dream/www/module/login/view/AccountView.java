/*
 * Callbacks the account screen implements for registration, SMS code and password recovery
 * outcomes, which AccountPresenter calls from its request callbacks.
 */
package com.dream.www.module.login.view;

import com.dream.www.bean.MsgBean;
import com.dream.www.bean.RegisterBean;

public interface AccountView {

    void onRegisterSuccess(RegisterBean.RegisterData registerData);

    void onRegisterError(String msg);

    void onSmsSent(MsgBean.MsgData msgData);

    void onSmsFailed(int code, MsgBean.MsgData msgData, String msg);

    void onSmsError(int code, String msg);

    void onSmsNetworkError(String msg);

    void onFindPwdError(String msg);

    void onFindPwdFailed(int code, String msg);

    void onFindPwdSuccess();

}
