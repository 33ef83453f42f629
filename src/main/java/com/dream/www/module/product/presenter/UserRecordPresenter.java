/*
 * Lets UserRecordView list the user's purchase records and also run the purchase flow. The
 * records, the pre-purchase data and the purchase go through ProductApi, and the assets go through
 * DepositApi. Each method forwards the caller's map unchanged and routes the result, the coded
 * server error and the exception message to view methods. The methods are named for that request,
 * except that loadUserRecord sends server errors to the general showError. Nothing here orders the
 * calls.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.UserRecordBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.UserRecordView;
import com.dream.www.module.setting.model.UserApi;

import java.util.Map;

public class UserRecordPresenter {
    /**
     * DepositApi handles only loadUserAssets; the record and purchase requests use the ProductApi
     * instance.
     */
    private UserApi settingApi = new UserApi();
    private DepositApi moneyApi = new DepositApi();
    private ProductApi api = new ProductApi();
    private UserRecordView view;
    private Context context;

    public UserRecordPresenter(Context context, UserRecordView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * getUserRecord maps an empty reply to onError, so an empty record list arrives as
     * showError(200, ""). Exceptions go to showRecordMessage.
     */
    public void loadUserRecord(Map map) {
        api.getUserRecord(context, map, new RequestCallback<UserRecordBean>() {
            @Override
            public void onSuccess(UserRecordBean data) {
                // The result is passed on without a null check. The empty case has already gone to
                // showError.
                view.showUserRecord(data.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showRecordMessage(errorMessage);
            }
        });
    }

    /**
     * Uses the same endpoint and view routing as GoodsPresenter.loadBuyBefore, so UserRecordView
     * needs the same showGoodsBuyData, showBuyBeforeError and showBuyBeforeMessage methods as
     * GoodsDetailView.
     */
    public void loadBuyBefore(Map map) {
        api.getBuyBefore(context, map, new RequestCallback<GoodsBuyBefore>() {
            @Override
            public void onSuccess(GoodsBuyBefore goodsBuyBefore) {
                view.showGoodsBuyData(goodsBuyBefore.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showBuyBeforeError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showBuyBeforeMessage(errorMessage);
            }
        });
    }

    /**
     * Routes results and errors the same way as GoodsPresenter.loadUserAssets.
     */
    public void loadUserAssets(Map map) {
        moneyApi.getAssets(context, map, new RequestCallback<UserAssetsBean>() {
            @Override
            public void onSuccess(UserAssetsBean data) {
                UserAssetsBean.UserAssetsData userAssetsData = data.result;
                view.showUserAssets(userAssetsData);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showAssetsError(errorCode, errorMessage);

            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showAssetsMessage(errorMessage);
            }
        });
    }

    /**
     * Mirrors GoodsPresenter.buyGoods. goods/buy has no empty-reply mapping in ProductApi, and the
     * result goes to showGoodsBuyInfo unchecked.
     */
    public void buyGoods(Map map) {
        api.buyGoods(context, map, new RequestCallback<GoodsBuyBean>() {
            @Override
            public void onSuccess(GoodsBuyBean goodsBuyBean) {
                view.showGoodsBuyInfo(goodsBuyBean.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showBuyGoodsError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showBuyGoodsMessage(errorMessage);
            }
        });
    }
}
