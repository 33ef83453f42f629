/*
 * Loads user info and win messages for a UserCallback view through MainApi. User info is shown
 * only when result.result is non-null, while the win-message payload is forwarded without a check.
 * Errors keep their code through showError or showFailure, and exceptions reach showMessage or
 * showFailureMessage as text only.
 */
package com.dream.www.module.main.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.UserInfoBean;
import com.dream.www.bean.WinMsgBean;
import com.dream.www.module.main.callback.UserCallback;
import com.dream.www.module.main.model.MainApi;

import java.util.Map;

public class UserPresenter {

    private Context context;
    private MainApi api = new MainApi();
    private UserCallback view;

    public UserPresenter(Context context, UserCallback view) {
        this.view = view;
        this.context = context;
    }

    public void loadUserInfo(Map params) {
        api.fetchUserInfo(context, params, new RequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                UserInfoBean.UserInfoData user = result.result;
                // A null payload produces no view call at all, so in that case the view gets
                // neither data nor an error.
                if (user != null) {
                    view.showUserInfo(user);
                }
            }
            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMessage(msg);
            }
        });
    }

    public void loadWinMessage(Map params) {
        api.fetchWinMessage(context, params, new RequestCallback<WinMsgBean>() {
            @Override
            public void onSuccess(WinMsgBean result) {
                // Passed on unchecked, so a missing payload reaches showWinMessage as null.
                view.showWinMessage(result.result);
            }
            @Override
            public void onError(int code, String msg) {
                view.showFailure(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showFailureMessage(msg);
            }
        });
    }

}
