package com.dream.www.module.product.view;

import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.GoodsInfoBean;
import com.dream.www.bean.ProductBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.WinnerBean;

/**
 * Goods detail screen fed by several separate requests: winner, purchase, assets, goods info,
 * time, cart, share, win and collect. Each has its own message and error pair, so a failure in one
 * is reported without touching the others.
 */
public interface GoodsDetailView {
    void showWinner(WinnerBean.Winner winner);

    void showRecordMessage(String message);

    void showRecordError(int code, String error);

    void showBuyProduct(ProductBean.Products product);

    void showBuyError(int code, String error);

    void showBuyMessage(String message);

    void showUserAssets(UserAssetsBean.UserAssetsData bean);

    void showGoodsInfo(GoodsInfoBean.GoodsInfoData bean);

    void showGoodsBuyData(GoodsBuyBefore.GoodsBuyData bean);

    void showTime(String time);

    void showTimeMessage(String message);

    void showTimeError(int code, String error);

    void showCartMessage(String message);

    void showCartError(int code, String error);

    void showShareMessage(String message);

    void showShareError(int code, String error);

    void showWinMessage(String message);

    void showWinError(int code, String error);

    void showProduct(ProductBean.Products product);

    void showError(int code, String error);

    void showCollectProduct(ProductBean.Products product);

    void showCollectError(int code, String error);

    void showCollectMessage(String message);

    void showGoodsBuyInfo(GoodsBuyBean.GoodsBuyInfo bean);
}
