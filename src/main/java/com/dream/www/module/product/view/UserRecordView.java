package com.dream.www.module.product.view;

import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.UserRecordBean;

/**
 * User record screen. Buy, cart and collect actions each report their own message and error, apart
 * from the record load itself.
 */
public interface UserRecordView {
    void showUserRecord(UserRecordBean.UserRecord bean);

    void showRecordMessage(String message);

    void showBuyError(int code, String error);

    void showBuyMessage(String message);

    void showUserAssets(UserAssetsBean.UserAssetsData bean);

    void showGoodsBuyData(GoodsBuyBefore.GoodsBuyData bean);

    void showCartMessage(String message);

    void showCartError(int code, String error);

    void showCollectMessage(String message);

    void showCollectError(int code, String error);

    void showGoodsBuyInfo(GoodsBuyBean.GoodsBuyInfo bean);

    void showError(int code, String error);
}
