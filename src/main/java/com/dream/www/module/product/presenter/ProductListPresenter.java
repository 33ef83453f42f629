/*
 * Loads the product gallery for ProductView. loadGallery posts the caller's map to
 * goods/getGallery through ProductApi and passes result.result to showProduct without a null
 * check.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.ProductBean;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.ProductView;

import java.util.Map;

public class ProductListPresenter {
    private Context context;
    private ProductView view;
    private ProductApi api = new ProductApi();


    public ProductListPresenter(Context context, ProductView view) {
        this.view = view;
        this.context = context;
    }

    public void loadGallery(Map map) {
        api.getGallery(context, map, new RequestCallback<ProductBean>() {
            @Override
            public void onSuccess(ProductBean result) {
                ProductBean.Products data = result.result;
                view.showProduct(data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Server errors and exceptions both end in showMessage with the code dropped.
                // ProductApi adds no empty-reply mapping for getGallery.
                view.showMessage(errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showMessage(errorMessage);
            }
        });
    }
}
