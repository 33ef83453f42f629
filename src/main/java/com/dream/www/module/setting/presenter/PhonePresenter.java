/*
 * Forwards one UserApi.setNickname request and maps its three outcomes onto PhoneView.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.PhoneView;

import java.util.Map;

/**
 * Sends a nickname change (user/setNickname) and reports to PhoneView. Success only calls
 * onNicknameChanged.
 */
public class PhonePresenter {
    private Context context;
    private PhoneView view;
    private UserApi model = new UserApi();

    public PhonePresenter(Context context, PhoneView view) {
        this.view = view;
        this.context = context;
    }

    public void setNickname(Map map) {
        // The map goes through unchanged. Server errors keep their code for showError, while
        // transport failures pass only the message to showNetworkError.
        model.setNickname(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onNicknameChanged();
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
