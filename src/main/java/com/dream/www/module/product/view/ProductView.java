/*
 * Product screen callbacks: the product, a message, or a coded error.
 */
package com.dream.www.module.product.view;

import com.dream.www.bean.ProductBean;

public interface ProductView {
    void showProduct(ProductBean.Products bean);

    void showMessage(String message);

    void showError(int code, String error);
}
