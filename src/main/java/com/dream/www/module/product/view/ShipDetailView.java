/*
 * Callbacks for a shipping detail screen: the detail, a message, or a coded error.
 */
package com.dream.www.module.product.view;

import com.dream.www.bean.ShipDetailBean;

public interface ShipDetailView {
    void showShipDetail(ShipDetailBean.ShipDetail bean);

    void showMessage(String message);

    void showError(int code, String error);
}
