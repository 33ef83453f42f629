/*
 * Feeds a SetInfoView from two APIs: DepositApi supplies user assets and bank cards, and UserApi
 * supplies the settings info. Each load method passes the caller's map straight to its request and
 * unwraps the bean's result field on success. The three loads report failures through different
 * view methods, so a view must implement each pair to see every error. The methods do not call one
 * another, and each uses the context captured at construction.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.SetInfoBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.SetInfoView;
import com.dream.www.module.setting.model.UserApi;

import java.util.Map;

public class AssetSettingPresenter {
    private DepositApi moneyApi;
    private SetInfoView view;
    private Context context;
    /**
     * Second API object, used only by loadSetInfo.
     */
    private UserApi settingApi;

    public AssetSettingPresenter(Context context, SetInfoView view) {
        moneyApi = new DepositApi();
        settingApi = new UserApi();

        this.context = context;
        this.view = view;
    }

    public void loadUserAssets(Map map) {
        moneyApi.getAssets(context, map, new RequestCallback<UserAssetsBean>() {
            @Override
            public void onSuccess(UserAssetsBean userAssetsBean) {
                view.onAssetsLoaded(userAssetsBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onMessage(msg);
            }
        });
    }

    /**
     * Both error paths collapse to onWarning, so the numeric error code is not passed on for
     * settings info.
     */
    public void loadSetInfo(Map map) {
        settingApi.getSetInfo(context, map, new RequestCallback<SetInfoBean>() {
            @Override
            public void onSuccess(SetInfoBean setInfoBean) {
                view.onSetInfoLoaded(setInfoBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onWarning(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onWarning(msg);
            }
        });
    }

    /**
     * Bank-card failures use the pay-specific callbacks onPayFailed and onPayMessage instead of
     * onError and onMessage.
     */
    public void loadBankCards(Map map) {
        moneyApi.getBankInfo(context, map, new RequestCallback<BankBean>() {
            @Override
            public void onSuccess(BankBean bankBean) {
                view.onBankLoaded(bankBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onPayFailed(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onPayMessage(msg);
            }
        });
    }
}
