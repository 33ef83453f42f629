package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.AccountBindView;

import java.util.Map;

/**
 * Binds and unbinds an account. Each action has its own set of view callbacks.
 */
public class AccountBindPresenter {
    private Context context;
    private AccountBindView view;
    private UserApi model = new UserApi();

    public AccountBindPresenter(Context context, AccountBindView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Bind outcomes use the general view methods, and success only calls initActionBar.
     */
    public void bindAccount(Map map) {
        model.addPayPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.initActionBar();
            }

            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }

    /**
     * Unbind outcomes go to the unbind-specific methods, so the view can tell them apart from bind
     * outcomes.
     */
    public void unbindAccount(Map map) {
        model.findPayPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onUnbindSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                view.showUnbindError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showUnbindNetworkError(msg);
            }
        });
    }
}
