/*
 * Connects the account screen (AccountView) to LoginApi for SMS codes, password recovery and
 * registration. Each public method sends one request and turns each callback branch into a
 * specific view method. Nothing is cached, so repeated calls send repeated requests. The view is
 * called directly from the callbacks, so it has to stay usable until each response arrives.
 */
package com.dream.www.module.login.presenter;

import android.content.Context;

import com.dream.www.base.DetailedCallback;
import com.dream.www.base.RequestCallback;
import com.dream.www.bean.FindPwdBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.bean.RegisterBean;
import com.dream.www.module.login.api.LoginApi;
import com.dream.www.module.login.view.AccountView;

import java.util.Map;

public class AccountPresenter {

    private AccountView view;
    private LoginApi api;
    private Context context;

    /**
     * The context and view are held for the presenter's lifetime, and every request goes through
     * the one LoginApi created here.
     */
    public AccountPresenter(Context context, AccountView view) {
        api = new LoginApi();
        this.view = view;
        this.context = context;
    }

    public void sendSms(Map params) {
        api.sendSms(context, params, new DetailedCallback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean response) {
                view.onSmsSent(response.result);
            }

            @Override
            public void onResult(int code, MsgBean response, String error) {
                // This is the status-with-body case that LoginApi.sendSms forwards from
                // onSuccessWithInfo. The view receives the code, the body's data and the message
                // together.
                view.onSmsFailed(code, response.result, error);
            }

            @Override
            public void onError(int code, String error) {
                view.onSmsError(code, error);
            }

            @Override
            public void onFailure(Exception ex, String message) {
                // Only the message reaches the view here; the exception itself is dropped.
                view.onSmsNetworkError(message);
            }
        });
    }

    public void findPassword(Map params) {
        api.findPassword(context, params, new RequestCallback<FindPwdBean>() {

            @Override
            public void onSuccess(FindPwdBean response) {
                view.onFindPwdSuccess();
            }

            @Override
            public void onError(int code, String error) {
                // An empty recovery response also arrives here, as code 200 with an empty message,
                // because of LoginApi.findPassword.
                view.onFindPwdFailed(code, error);
            }

            @Override
            public void onFailure(Exception ex, String message) {
                view.onRegisterError(message);
            }
        });
    }

    public void register(Map params) {
        api.register(context, params, new RequestCallback<RegisterBean>() {

            @Override
            public void onSuccess(RegisterBean response) {
                view.onRegisterSuccess(response.result);
            }

            @Override
            public void onError(int code, String error) {
                // Register errors and exceptions both end in onRegisterError with only a message,
                // so the code and the exception are not passed on.
                view.onRegisterError(error);
            }

            @Override
            public void onFailure(Exception ex, String message) {
                view.onRegisterError(message);
            }
        });
    }

}
