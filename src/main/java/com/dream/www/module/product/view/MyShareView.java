/*
 * Callbacks for a share screen: share data, a message, or a coded error.
 */
package com.dream.www.module.product.view;

import com.dream.www.bean.MyShareBean;

public interface MyShareView {
    void showMyShare(MyShareBean.MyShare bean);

    void showMessage(String message);

    void showError(int code, String error);
}
