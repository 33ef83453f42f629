package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.AccountBindView;

import java.util.Map;

/**
 * Sets a new pay password or recovers a forgotten one. Each action has its own set of view
 * callbacks.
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
     * Set outcomes use the general view methods, and success only calls onPayPwdSet.
     */
    public void addPayPwd(Map map) {
        model.addPayPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onPayPwdSet();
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
     * Recovery outcomes go to the recovery-specific methods, so the view can tell them apart from
     * set outcomes.
     */
    public void findPayPwd(Map map) {
        model.findPayPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onPayPwdFound();
            }

            @Override
            public void onError(int code, String msg) {
                view.showFindPayPwdError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showFindPayPwdNetworkError(msg);
            }
        });
    }
}
