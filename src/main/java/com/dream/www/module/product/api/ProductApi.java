/*
 * Wraps the server's goods, user and address endpoints, one method per endpoint. Each method posts
 * the caller's parameter map unchanged to a fixed relative path through ApiClient.post. It then
 * adapts the JsonCallback replies onto the caller's RequestCallback: the parsed bean is passed
 * over as is, server errors keep their code and message, and JsonCallback's onException becomes
 * RequestCallback.onFailure. Several list and record endpoints also override onEmpty, so an empty
 * reply reaches the caller as onError(200, ""); the rest leave onEmpty to JsonCallback. The class
 * has no fields, so nothing is shared between requests.
 */
package com.dream.www.module.product.api;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.bean.BuyDetailBean;
import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.GoodsInfoBean;
import com.dream.www.bean.MyShareBean;
import com.dream.www.bean.ProductBean;
import com.dream.www.bean.RecordDetailBean;
import com.dream.www.bean.ShipDetailBean;
import com.dream.www.bean.UserRecordBean;
import com.dream.www.bean.UserWinBean;
import com.dream.www.bean.WinnerBean;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;

import java.util.Map;

/**
 * The second JsonCallback constructor argument is true for goods/details, goods/buybefore,
 * goods/buy, user/winRecord, user/recordDetail and address/getAddress, and false for the others.
 * Its effect is decided inside JsonCallback, not here.
 */
public class ProductApi {
    /**
     * Posts to goods/getGallery. There is no onEmpty override, so an empty reply gets only
     * JsonCallback's default handling. ProductListPresenter and GoodsPresenter both call this for
     * their gallery.
     */
    public void getGallery(Context context, Map map, final RequestCallback<ProductBean> callback) {
        ApiClient.post("goods/getGallery", map, new JsonCallback<ProductBean>(context, false) {
            @Override
            public void onSuccess(ProductBean product) {
                // Each onSuccess in this class hands the parsed bean over unchanged. Any check on
                // its result field is left to the presenters.
                callback.onSuccess(product);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                // JsonCallback names the exception event onException and RequestCallback names it
                // onFailure. The exception and message are passed through as they came.
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to goods/winList and returns the same ProductBean shape as getGallery and
     * getBuyRecord, so presenters read result.result the same way for all three.
     */
    public void getWinList(Context context, Map map, final RequestCallback<ProductBean> callback) {
        ApiClient.post("goods/winList", map, new JsonCallback<ProductBean>(context, false) {
            @Override
            public void onSuccess(ProductBean product) {
                callback.onSuccess(product);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                // The base onEmpty runs first, so JsonCallback's own empty-reply handling is kept
                // before the caller is told.
                super.onEmpty();
                // An empty reply becomes onError with code 200 and an empty message.
                // GoodsPresenter.loadWinList, for example, forwards it as showWinListError(200,
                // ""). The same two lines appear in every onEmpty override in this class.
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to goods/details. GoodsPresenter.loadGoodsDetails shows the result only when it is
     * non-null.
     */
    public void getGoodsDetails(Context context, Map map, final RequestCallback<GoodsInfoBean> callback) {
        ApiClient.post("goods/details", map, new JsonCallback<GoodsInfoBean>(context, true) {
            @Override
            public void onSuccess(GoodsInfoBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to goods/buybefore. GoodsPresenter and UserRecordPresenter both call it, each with the
     * map its caller built.
     */
    public void getBuyBefore(Context context, Map map, final RequestCallback<GoodsBuyBefore> callback) {
        ApiClient.post("goods/buybefore", map, new JsonCallback<GoodsBuyBefore>(context, true) {
            @Override
            public void onSuccess(GoodsBuyBefore bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to goods/buy. Like goods/details and goods/buybefore it has no onEmpty override,
     * unlike the record endpoints.
     */
    public void buyGoods(Context context, Map map, final RequestCallback<GoodsBuyBean> callback) {
        ApiClient.post("goods/buy", map, new JsonCallback<GoodsBuyBean>(context, true) {
            @Override
            public void onSuccess(GoodsBuyBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to goods/getWiner, spelled as it stands. The path string is what the server receives,
     * so renaming this method leaves the request unchanged. Empty replies become onError(200, "").
     */
    public void getWinner(Context context, Map map, final RequestCallback<WinnerBean> callback) {
        ApiClient.post("goods/getWiner", map, new JsonCallback<WinnerBean>(context, false) {
            @Override
            public void onSuccess(WinnerBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to goods/buyDetails with no empty-reply mapping. BuyDetailPresenter hands the result
     * to showBuyDetail.
     */
    public void getBuyDetails(Context context, Map map, final RequestCallback<BuyDetailBean> callback) {
        ApiClient.post("goods/buyDetails", map, new JsonCallback<BuyDetailBean>(context, false) {
            @Override
            public void onSuccess(BuyDetailBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to goods/buyrecord, a lower-case path unlike goods/buyDetails. The reply shares the
     * ProductBean type with the gallery and the win list.
     */
    public void getBuyRecord(Context context, Map map, final RequestCallback<ProductBean> callback) {
        ApiClient.post("goods/buyrecord", map, new JsonCallback<ProductBean>(context, false) {
            @Override
            public void onSuccess(ProductBean product) {
                callback.onSuccess(product);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to user/record and returns UserRecordBean. UserRecordPresenter sends the empty-reply
     * error to its general showError.
     */
    public void getUserRecord(Context context, Map map, final RequestCallback<UserRecordBean> callback) {
        ApiClient.post("user/record", map, new JsonCallback<UserRecordBean>(context, false) {
            @Override
            public void onSuccess(UserRecordBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to user/winRecord. getPersonalWin below uses the same UserWinBean type, so
     * UserWinPresenter unpacks both replies the same way.
     */
    public void getWinRecord(Context context, Map map, final RequestCallback<UserWinBean> callback) {
        ApiClient.post("user/winRecord", map, new JsonCallback<UserWinBean>(context, true) {
            @Override
            public void onSuccess(UserWinBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to user/personalWin. It differs from getWinRecord in its path and in passing false
     * rather than true to JsonCallback.
     */
    public void getPersonalWin(Context context, Map map, final RequestCallback<UserWinBean> callback) {
        ApiClient.post("user/personalWin", map, new JsonCallback<UserWinBean>(context, false) {
            @Override
            public void onSuccess(UserWinBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to user/share. SharePresenter hands the result to showMyShare, and empty replies reach
     * its showError(200, "").
     */
    public void getShare(Context context, Map map, final RequestCallback<MyShareBean> callback) {
        ApiClient.post("user/share", map, new JsonCallback<MyShareBean>(context, false) {
            @Override
            public void onSuccess(MyShareBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to user/confirm. The reply is read only as a plain BaseObj, and UserWinPresenter
     * treats any success as the confirmation.
     */
    public void confirmReceipt(Context context, Map map, final RequestCallback<BaseObj> callback) {
        ApiClient.post("user/confirm", map, new JsonCallback<BaseObj>(context, false) {
            @Override
            public void onSuccess(BaseObj bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to user/shipDetail. An empty reply reaches ShipDetailPresenter as showError(200, "").
     */
    public void getShipDetail(Context context, Map map, final RequestCallback<ShipDetailBean> callback) {
        ApiClient.post("user/shipDetail", map, new JsonCallback<ShipDetailBean>(context, false) {
            @Override
            public void onSuccess(ShipDetailBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts to user/recordDetail, passing true to JsonCallback like getWinRecord, and maps empty
     * replies to onError.
     */
    public void getRecordDetail(Context context, Map map, final RequestCallback<RecordDetailBean> callback) {
        ApiClient.post("user/recordDetail", map, new JsonCallback<RecordDetailBean>(context, true) {
            @Override
            public void onSuccess(RecordDetailBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    /**
     * Posts under address/ rather than goods/ or user/, and the reply is a plain BaseObj. There is
     * no onEmpty override, so empty replies keep JsonCallback's default handling.
     */
    public void getAddress(Context context, Map map, final RequestCallback<BaseObj> callback) {
        ApiClient.post("address/getAddress", map, new JsonCallback<BaseObj>(context, true) {
            @Override
            public void onSuccess(BaseObj bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onException(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }
}
