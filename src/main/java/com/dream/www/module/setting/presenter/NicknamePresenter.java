/*
 * Forwards one UserApi.modifyPayPwd request and maps its three outcomes onto NicknameView.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.NicknameView;

import java.util.Map;

/**
 * Sends a pay password check or change (user/modifyPaypwd) and reports to NicknameView. Success
 * only calls onPayPwdAccepted.
 */
public class NicknamePresenter {
    private Context context;
    private NicknameView view;
    private UserApi model = new UserApi();

    public NicknamePresenter(Context context, NicknameView view) {
        this.view = view;
        this.context = context;
    }

    public void modifyPayPwd(Map map) {
        // The map goes through unchanged. Server errors keep their code for showError, while
        // transport failures pass only the message to showNetworkError.
        model.modifyPayPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onPayPwdAccepted();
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
