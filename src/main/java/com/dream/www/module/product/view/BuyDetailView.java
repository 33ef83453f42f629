/*
 * Callbacks for a buy-detail screen: the detail, a plain message, or a coded error.
 */
package com.dream.www.module.product.view;

import com.dream.www.bean.BuyDetailBean;

public interface BuyDetailView {
    void showBuyDetail(BuyDetailBean.BuyDetail bean);

    void showMessage(String message);

    void showError(int code, String error);
}
