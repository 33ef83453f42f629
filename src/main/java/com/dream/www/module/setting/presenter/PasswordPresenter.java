/*
 * Forwards one UserApi.modifyPwd request and maps its three outcomes onto PasswordView2.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.PasswordView2;

import java.util.Map;

/**
 * Sends a password change and reports to PasswordView2. Success only calls onPasswordChanged.
 */
public class PasswordPresenter {
    private Context context;
    private PasswordView2 view;
    private UserApi model = new UserApi();

    public PasswordPresenter(Context context, PasswordView2 view) {
        this.view = view;
        this.context = context;
    }

    public void changePassword(Map map) {
        // The map goes through unchanged. Server errors keep their code for showError, while
        // transport failures pass only the message to showNetworkError.
        model.modifyPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onPasswordChanged();
            }

            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }

            // The exception is not passed on; the view gets only msg.
            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }
}
