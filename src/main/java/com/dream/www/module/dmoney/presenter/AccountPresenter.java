/*
 * Turns three account requests into calls on an AccountView. Each public method hands the caller's
 * map to a DepositApi request and routes the callback's outcome to a view method. A coded server
 * error arrives with its code and message. A thrown failure passes only its message on and drops
 * the exception. The context and view given to the constructor are kept for the presenter's
 * lifetime and reused by every request.
 */
package com.dream.www.module.dmoney.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.AccountBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.dmoney.callback.AccountView;

import java.util.Map;

public class AccountPresenter {
    private DepositApi moneyApi;
    private Context context;
    private AccountView view;

    public AccountPresenter(Context context, AccountView view) {
        moneyApi = new DepositApi();
        this.view = view;
        this.context = context;
    }

    /**
     * Deposit records here and coin records in loadAccount both land in onAccountLoaded with the
     * same AccountBean result type. A view that issues both requests cannot tell from the callback
     * which one answered.
     */
    public void loadAccountDetail(Map map) {
        moneyApi.getDepositRecords(context, map, new RequestCallback<AccountBean>() {
            @Override
            public void onSuccess(AccountBean accountBean) {
                view.onAccountLoaded(accountBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onRequestFailed(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onWarning(msg);
            }
        });
    }

    public void loadAccount(Map map) {
        moneyApi.getCoinRecords(context, map, new RequestCallback<AccountBean>() {
            @Override
            public void onSuccess(AccountBean accountBean) {
                // Identical routing to loadAccountDetail; only the DepositApi request differs,
                // getCoinRecords instead of getDepositRecords.
                view.onAccountLoaded(accountBean.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.onRequestFailed(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onWarning(msg);
            }
        });
    }

    /**
     * Asset failures go to onError and onMessage, whereas the two record loads use onRequestFailed
     * and onWarning.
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
}
