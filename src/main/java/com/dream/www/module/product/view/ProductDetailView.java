/*
 * Callbacks for a product detail screen: the product, a message, or a coded error.
 */
package com.dream.www.module.product.view;

import com.dream.www.bean.ProductBean;

/**
 * 物品详情
 */
public interface ProductDetailView {
    void showProduct(ProductBean.Products bean);

    void showMessage(String message);

    void showError(int code, String error);
}
