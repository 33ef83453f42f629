/*
 * Fetches setting info and sends logout requests through one UserApi, reporting both to
 * SettingInfoView. The load path sends server errors and transport failures alike to
 * showNetworkError with only the message, so this presenter never calls the view's showError.
 * Logout keeps the server code for showLogoutError.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.bean.SetInfoBean;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.SettingInfoView;

import java.util.Map;

/**
 * Loads setting info and logs out for SettingInfoView.
 */
public class SettingInfoPresenter {
    private Context context;
    private SettingInfoView view;
    private UserApi model = new UserApi();

    public SettingInfoPresenter(Context context, SettingInfoView view) {
        this.view = view;
        this.context = context;
    }

    public void loadSettingInfo(Map map) {
        model.getSetInfo(context, map, new RequestCallback<SetInfoBean>() {

            @Override
            public void onSuccess(SetInfoBean data) {
                // showSettingInfo gets data.result, a SetInfoBean.SetInfoData, not the whole bean.
                view.showSettingInfo(data.result);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code is dropped here, so the view sees the same call as for a
                // transport failure.
                view.showNetworkError(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }

    /**
     * Logout outcomes use their own view methods, separate from the load path.
     */
    public void logout(Map map) {
        model.logout(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onLogoutSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike the load path, the server code reaches the view here.
                view.showLogoutError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showLogoutNetworkError(msg);
            }
        });
    }
}
