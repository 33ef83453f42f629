/*
 * Drives a DmoneyView with four independent loads: quick-buy data, a bank list, user assets and a
 * rent description. Each method forwards the caller's map unchanged and, on success, passes only
 * the bean's result field to the matching view callback. Bank info comes from UserApi, while the
 * other three calls go through DepositApi. Failure routing differs per request, so the view
 * decides how each kind of error is shown.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.QuickBuyBean;
import com.dream.www.bean.RentDescBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.DmoneyView;
import com.dream.www.module.setting.model.UserApi;

import java.util.Map;

public class HomePresenter {
    private DepositApi moneyApi;
    private UserApi settingApi;
    private DmoneyView view;
    private Context context;

    public HomePresenter(Context context, DmoneyView view) {
        moneyApi = new DepositApi();
        this.view = view;
        this.settingApi = new UserApi();
        this.context = context;
    }

    /**
     * A coded server error and a thrown failure are treated alike: both reach onWarning with only
     * the message.
     */
    public void loadQuickBuy(Map map) {
        moneyApi.quickBuy(context, map, new RequestCallback<QuickBuyBean>() {
            @Override
            public void onSuccess(QuickBuyBean quickBuyBean) {
                view.onQuickBuyLoaded(quickBuyBean.result);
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
     * Uses UserApi.getBankInfo, not the DepositApi method of the same name that the asset-setting
     * and pay presenters call.
     */
    public void loadBankList(Map map) {
        settingApi.getBankInfo(context, map, new RequestCallback<BankBean>() {
            @Override
            public void onSuccess(BankBean bankBean) {
                view.onBankLoaded(bankBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                // Bank errors keep their code through onRequestFailed, but a thrown failure goes
                // to the pay-specific onPayMessage.
                view.onRequestFailed(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onPayMessage(msg);
            }
        });
    }

    /**
     * Same routing as the other presenters' loadUserAssets: code and message to onError, failure
     * message to onMessage.
     */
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
     * The request is getRechargeDesc, yet the result is delivered as a rent description through
     * onRentDescLoaded.
     */
    public void loadRentDesc(Map map) {
        moneyApi.getRechargeDesc(context, map, new RequestCallback<RentDescBean>() {
            @Override
            public void onSuccess(RentDescBean rentDescBean) {
                view.onRentDescLoaded(rentDescBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onPayFailed(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onNotice(msg);
            }
        });
    }
}
