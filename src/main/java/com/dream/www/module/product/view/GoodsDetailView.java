package com.dream.www.module.product.view;

import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.GoodsInfoBean;
import com.dream.www.bean.ProductBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.WinnerBean;

/**
 * Goods detail screen fed by several separate requests: goods info, gallery, buy records, past
 * winners list, winner, assets, buy-before and purchase. Each has its own message and error pair, so
 * a failure in one is reported without touching the others.
 */
public interface GoodsDetailView {
    void showWinner(WinnerBean.Winner winner);

    void showRecordMessage(String message);

    void showRecordError(int code, String error);

    void showGallery(ProductBean.Products product);

    void showBuyBeforeError(int code, String error);

    void showGoodsInfoMessage(String message);

    void showUserAssets(UserAssetsBean.UserAssetsData bean);

    void showGoodsInfo(GoodsInfoBean.GoodsInfoData bean);

    void showGoodsBuyData(GoodsBuyBefore.GoodsBuyData bean);

    void showWinListMessage(String message);

    void showGalleryMessage(String message);

    void showWinListError(int code, String error);

    void showBuyGoodsMessage(String message);

    void showAssetsError(int code, String error);

    void showAssetsMessage(String message);

    void showWinnerError(int code, String error);

    void showWinnerMessage(String message);

    void showBuyRecordError(int code, String error);

    void showBuyRecord(ProductBean.Products product);

    void showError(int code, String error);

    void showWinList(ProductBean.Products product);

    void showBuyGoodsError(int code, String error);

    void showBuyBeforeMessage(String message);

    void showGoodsBuyInfo(GoodsBuyBean.GoodsBuyInfo bean);
}
