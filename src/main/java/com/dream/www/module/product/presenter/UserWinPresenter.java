/*
 * Feeds UserWinView with the user's win records and handles two further requests, receipt
 * confirmation and the address call. loadWinRecords and loadPersonalWins use different endpoints
 * but unpack the same UserWinBean shape. Both hand the list and pageSize to one showUserWins
 * method and share showError and showMessage. confirmReceipt and loadAddress react only to
 * success, and the BaseObj body is not read.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.bean.UserWinBean;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.UserWinView;

import java.util.ArrayList;
import java.util.Map;

public class UserWinPresenter {

    private Context context;
    private UserWinView view;
    private ProductApi api = new ProductApi();

    public UserWinPresenter(Context context, UserWinView view) {
        this.view = view;
        this.context = context;
    }

    public void loadWinRecords(Map map) {
        api.getWinRecord(context, map, new RequestCallback<UserWinBean>() {
            @Override
            public void onSuccess(UserWinBean data) {
                UserWinBean.UserWin userWin = data.result;
                ArrayList<UserWinBean.UserWinData> list = userWin.list;
                // pageSize comes from the same reply and travels with the list, so the view gets
                // both in one call. A null list skips the call, pageSize included.
                int pageSize = userWin.pageSize;
                // An empty reply never reaches this check, because getWinRecord maps it to onError
                // and so to showError(200, "").
                if (list != null) {
                    view.showUserWins(list, pageSize);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showMessage(errorMessage);
            }
        });
    }

    public void loadPersonalWins(Map map) {
        api.getPersonalWin(context, map, new RequestCallback<UserWinBean>() {
            @Override
            public void onSuccess(UserWinBean data) {
                UserWinBean.UserWin userWin = data.result;
                // This is the same unpacking as loadWinRecords, with the two field reads in the
                // other order, which changes nothing.
                int pageSize = userWin.pageSize;
                ArrayList<UserWinBean.UserWinData> list = userWin.list;
                if (list != null) {
                    // Both loaders feed showUserWins, so the call itself does not say which
                    // endpoint the list came from. A view that shows both has to track that
                    // itself.
                    view.showUserWins(list, pageSize);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showMessage(errorMessage);
            }
        });
    }

    /**
     * Errors go to showConfirmError and showConfirmMessage, kept apart from the list errors above.
     * An empty reply arrives as showConfirmError(200, "").
     */
    public void confirmReceipt(Map map) {
        api.confirmReceipt(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                // The BaseObj body is not read; success alone triggers showReceiptConfirmed.
                view.showReceiptConfirmed();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showConfirmError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showConfirmMessage(errorMessage);
            }
        });
    }

    /**
     * Errors go to showAddressError and showAddressMessage. getAddress has no empty mapping.
     */
    public void loadAddress(Map map) {
        api.getAddress(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                // Success alone triggers showAddressSet. Any address data in the reply is not read
                // here.
                view.showAddressSet();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showAddressError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showAddressMessage(errorMessage);
            }
        });
    }
}
