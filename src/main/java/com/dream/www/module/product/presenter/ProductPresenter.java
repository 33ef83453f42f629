/*
 * Loads one product's details through ProductApi.getWinList with the caller's params and passes
 * the outcome to a ProductDetailView. A parsed result goes to showProduct, a coded server error to
 * showError, and an exception to showMessage with only its message text.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.ProductBean;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.ProductDetailView;

import java.util.Map;

/**
 * 物品详情
 */
public class ProductPresenter {
    private ProductDetailView view;
    private Context context;

    private ProductApi model = new ProductApi();

    public ProductPresenter(Context context, ProductDetailView view) {
        this.view = view;
        this.context = context;
    }

    public void loadProduct(Map params) {
        model.getWinList(context, params, new RequestCallback<ProductBean>() {
            @Override
            public void onSuccess(ProductBean bean) {
                // A response without a result updates nothing, so the view shows neither product
                // nor error.
                if (bean.result != null) {
                    view.showProduct(bean.result);
                }
            }

            @Override
            public void onError(int code, String error) {
                view.showError(code, error);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.showMessage(message);
            }
        });
    }
}
