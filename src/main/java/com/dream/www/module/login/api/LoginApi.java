/*
 * Wraps four account requests (login, register, SMS send and password recovery) as POSTs through
 * ApiClient. Each method adapts a JsonCallback into the caller's simpler callback type. Success
 * goes to onSuccess, a server error code goes to onError, and a thrown exception goes to
 * onFailure. The SMS call also forwards onSuccessWithInfo as onResult, and the recovery call turns
 * an empty response into an error, so callers see those cases explicitly. No state is kept between
 * calls.
 */
package com.dream.www.module.login.api;

import android.content.Context;

import com.dream.www.base.DetailedCallback;
import com.dream.www.base.RequestCallback;
import com.dream.www.bean.FindPwdBean;
import com.dream.www.bean.LoginBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.bean.RegisterBean;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;

import java.util.Map;

public class LoginApi {

    public void login(Context context, Map params, final RequestCallback<LoginBean> callback) {
        // Every request builds its JsonCallback with the context and true, so all four behave
        // alike in whatever JsonCallback does with them.
        ApiClient.post("user/login", params, new JsonCallback<LoginBean>(context, true) {
            @Override
            public void onSuccess(LoginBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            // Exceptions are reported through onFailure rather than onError, so callers can tell a
            // thrown exception apart from an error code that came back with a response.
            @Override
            public void onException(Exception ex, String message) {
                callback.onFailure(ex, message);
            }
        });
    }

    public void register(Context context, Map params, final RequestCallback<RegisterBean> callback) {
        ApiClient.post("user/register", params, new JsonCallback<RegisterBean>(context, true) {
            @Override
            public void onSuccess(RegisterBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onException(Exception ex, String message) {
                callback.onFailure(ex, message);
            }
        });
    }

    public void sendSms(Context context, Map params, final DetailedCallback<MsgBean> callback) {
        ApiClient.post("sms/send", params, new JsonCallback<MsgBean>(context, true) {
            @Override
            public void onSuccess(MsgBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onSuccessWithInfo(int status, MsgBean response, String error) {
                // The super call keeps JsonCallback's own handling of this case before the caller
                // receives the status, body and message through onResult.
                super.onSuccessWithInfo(status, response, error);
                callback.onResult(status, response, error);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onException(Exception ex, String message) {
                callback.onFailure(ex, message);
            }
        });
    }

    public void findPassword(Context context, Map params, final RequestCallback<FindPwdBean> callback) {
        ApiClient.post("user/findpwd", params, new JsonCallback<FindPwdBean>(context, true) {
            @Override
            public void onSuccess(FindPwdBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onException(Exception ex, String message) {
                callback.onFailure(ex, message);
            }

            // An empty response is never passed on as success. It is reported as error code 200
            // with an empty message, so a caller's onError must treat code 200 as the empty case.
            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

}
