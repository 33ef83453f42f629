/*
 * Drives the goods detail screen. Each load or buy method sends the caller's map through
 * ProductApi, or through DepositApi for assets, and routes the reply to GoodsDetailView. Most
 * requests use view methods named for that request, so the view can tell which call produced a
 * given error. The methods are independent and keep no per-request state; every callback uses the
 * view and context given to the constructor. Empty replies from the winner, win-list and
 * buy-record endpoints arrive as errors with code 200 and an empty message, because ProductApi
 * maps them that way.
 */
package com.dream.www.module.product.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.GoodsInfoBean;
import com.dream.www.bean.ProductBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.WinnerBean;
import com.dream.www.module.dmoney.api.DepositApi;
import com.dream.www.module.product.api.ProductApi;
import com.dream.www.module.product.view.GoodsDetailView;
import com.dream.www.module.setting.model.UserApi;

import java.util.Map;

public class GoodsPresenter {

    /**
     * DepositApi serves only the assets request. All goods requests go through the ProductApi
     * instance.
     */
    private DepositApi moneyApi = new DepositApi();
    private UserApi settingApi = new UserApi();
    private ProductApi api = new ProductApi();
    private GoodsDetailView view;
    private Context context;


    public GoodsPresenter(Context context, GoodsDetailView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * A null result leaves the view untouched. Server errors keep their code in showError,
     * and exceptions go to showGoodsInfoMessage.
     */
    public void loadGoodsDetails(Map map) {
        api.getGoodsDetails(context, map, new RequestCallback<GoodsInfoBean>() {
            @Override
            public void onSuccess(GoodsInfoBean data) {
                GoodsInfoBean.GoodsInfoData goodsInfo = data.result;
                // This check is the only branch in the method. When result is null, the view
                // receives no call of any kind, neither data nor error.
                if (goodsInfo != null) {
                    view.showGoodsInfo(goodsInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showGoodsInfoMessage(errorMessage);
            }
        });
    }

    /**
     * getBuyRecord maps an empty reply to onError, so an empty record list arrives as
     * showBuyRecordError(200, "").
     */
    public void loadBuyRecord(Map map) {
        api.getBuyRecord(context, map, new RequestCallback<ProductBean>() {
            @Override
            public void onSuccess(ProductBean result) {
                ProductBean.Products data = result.result;
                // The result is passed on without the null check that loadGoodsDetails and
                // loadWinList apply.
                view.showBuyRecord(data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showBuyRecordError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showRecordMessage(errorMessage);
            }
        });
    }

    /**
     * The result goes to showGoodsBuyData as returned. Errors go to showBuyBeforeError and
     * exceptions to showBuyBeforeMessage.
     */
    public void loadBuyBefore(Map map) {
        api.getBuyBefore(context, map, new RequestCallback<GoodsBuyBefore>() {
            @Override
            public void onSuccess(GoodsBuyBefore goodsBuyBefore) {
                // loadBuyBefore and buyGoods are separate requests and nothing here chains them.
                // The purchase runs only when buyGoods is called.
                view.showGoodsBuyData(goodsBuyBefore.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showBuyBeforeError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showBuyBeforeMessage(errorMessage);
            }
        });
    }

    /**
     * The purchase result goes to showGoodsBuyInfo. buyGoods has no empty-to-error mapping.
     */
    public void buyGoods(Map map) {
        api.buyGoods(context, map, new RequestCallback<GoodsBuyBean>() {
            @Override
            public void onSuccess(GoodsBuyBean goodsBuyBean) {
                // The purchase result is passed to showGoodsBuyInfo unchecked. Nothing else in
                // this presenter reacts to a successful purchase.
                view.showGoodsBuyInfo(goodsBuyBean.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showBuyGoodsError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showBuyGoodsMessage(errorMessage);
            }
        });
    }

    /**
     * Assets come from DepositApi. Errors go to showAssetsError and exceptions to showAssetsMessage.
     */
    public void loadUserAssets(Map map) {
        moneyApi.getAssets(context, map, new RequestCallback<UserAssetsBean>() {
            @Override
            public void onSuccess(UserAssetsBean data) {
                UserAssetsBean.UserAssetsData userAssetsData = data.result;
                view.showUserAssets(userAssetsData);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showAssetsError(errorCode, errorMessage);

            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showAssetsMessage(errorMessage);
            }
        });
    }

    /**
     * An empty winner reply arrives as showWinnerError(200, "").
     */
    public void loadWinner(Map map) {
        api.getWinner(context, map, new RequestCallback<WinnerBean>() {
            @Override
            public void onSuccess(WinnerBean winnerBean) {
                // showWinner gets the result without a null check. ProductApi has already routed
                // the empty case to onError, and so to showWinnerError.
                view.showWinner(winnerBean.result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showWinnerError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showWinnerMessage(errorMessage);
            }
        });
    }

    /**
     * Uses the same endpoint as ProductListPresenter.loadGallery but routes the result to
     * showGallery. The error code is not passed on.
     */
    public void loadGallery(Map map) {
        api.getGallery(context, map, new RequestCallback<ProductBean>() {
            @Override
            public void onSuccess(ProductBean result) {
                // The list type is the same ProductBean.Products as in loadBuyRecord and
                // loadWinList, so one model type backs all three lists.
                ProductBean.Products data = result.result;
                view.showGallery(data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showGalleryMessage(errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                // Both failure paths end in showGalleryMessage, so the view cannot tell a server
                // error from an exception here.
                view.showGalleryMessage(errorMessage);
            }
        });
    }

    /**
     * A null result is skipped. An empty reply arrives as showWinListError(200, "").
     */
    public void loadWinList(Map map) {
        api.getWinList(context, map, new RequestCallback<ProductBean>() {
            @Override
            public void onSuccess(ProductBean data) {
                ProductBean.Products product = data.result;
                // This null check is separate from the empty-reply path. An empty reply never
                // reaches onSuccess in ProductApi's mapping, because it goes to showWinListError
                // instead.
                if (product != null) {
                    view.showWinList(product);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.showWinListError(errorCode, errorMessage);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                view.showWinListMessage(errorMessage);
            }
        });
    }

}
