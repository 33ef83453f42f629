/*
 * Callbacks for loading setting info and for logout, with three logout-specific methods.
 */
package com.dream.www.module.setting.view;

import com.dream.www.bean.SetInfoBean;

public interface SettingInfoView {
    /**
     * SettingInfoPresenter never calls this method; load errors go to showNetworkError.
     */
    void showError(int code, String msg);

    void showNetworkError(String msg);


    void showSettingInfo(SetInfoBean.SetInfoData data);

    void onLogoutSuccess();

    void showLogoutError(int code, String msg);

    void showLogoutNetworkError(String msg);
}
