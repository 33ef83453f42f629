/*
 * Drives the login screen. login sends the parameters through LoginApi and hands the result data
 * to LoginView. sendSms requests a code and sends each kind of outcome to its own view method. The
 * presenter holds the view and context for its lifetime and keeps no other state.
 */
package com.dream.www.module.login.presenter;

import android.content.Context;

import com.dream.www.base.DetailedCallback;
import com.dream.www.base.RequestCallback;
import com.dream.www.bean.LoginBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.module.login.api.LoginApi;
import com.dream.www.module.login.view.LoginView;

import java.util.Map;

public class LoginPresenter {

    private LoginView view;
    private LoginApi api;
    private Context context;

    public LoginPresenter(Context context, LoginView view) {
        api = new LoginApi();
        this.view = view;
        this.context = context;
    }

    public void login(Map params) {
        api.login(context, params, new RequestCallback<LoginBean>() {

            @Override
            public void onSuccess(LoginBean response) {
                LoginBean.LoginData data = response.result;
                // When the response carries no data, the view is told nothing: neither
                // onLoginSuccess nor onLoginError is called.
                if (data != null) {
                    view.onLoginSuccess(data);
                }
            }

            @Override
            public void onError(int code, String error) {
                // Server errors and exceptions both reach onLoginError with only a message.
                view.onLoginError(error);
            }

            @Override
            public void onFailure(Exception ex, String message) {
                view.onLoginError(message);
            }
        });
    }

    public void sendSms(Map params) {
        api.sendSms(context, params, new DetailedCallback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean response) {
                view.onSmsSent(response.result);
            }

            @Override
            public void onResult(int code, MsgBean response, String error) {
                // A status-with-body result goes to onCodeFailed with its code, data and message.
                // A plain error code goes to onSmsFailed below.
                view.onCodeFailed(code, response.result, error);
            }

            @Override
            public void onError(int code, String error) {
                view.onSmsFailed(code, error);
            }

            @Override
            public void onFailure(Exception ex, String message) {
                view.onSmsError(message);
            }
        });
    }

}
