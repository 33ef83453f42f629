package com.dream.www.module.product.view;

import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.UserRecordBean;

/**
 * User record screen. Buy-before, purchase and asset requests each report their own message and
 * error, apart from the record load itself.
 */
public interface UserRecordView {
    void showUserRecord(UserRecordBean.UserRecord bean);

    void showAssetsMessage(String message);

    void showBuyBeforeError(int code, String error);

    void showRecordMessage(String message);

    void showUserAssets(UserAssetsBean.UserAssetsData bean);

    void showGoodsBuyData(GoodsBuyBefore.GoodsBuyData bean);

    void showBuyGoodsMessage(String message);

    void showAssetsError(int code, String error);

    void showBuyBeforeMessage(String message);

    void showBuyGoodsError(int code, String error);

    void showGoodsBuyInfo(GoodsBuyBean.GoodsBuyInfo bean);

    void showError(int code, String error);
}
