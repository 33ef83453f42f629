/*
 * Sends address requests with ApiClient.post to fixed endpoint paths, passing the caller's params
 * map through, and adapts each JsonCallback to the caller's RequestCallback. Every method forwards
 * onSuccess to onSuccess, onError to onError and onException to onFailure. getAddrList,
 * setDefaultAddr, setAddr and delAddr also turn an empty response into onError(200, ""), so their
 * callers get code 200 for a reply without data instead of onSuccess. getRegions, setDefaultAddr
 * and delAddr build their JsonCallback with false, and the others build it with true.
 */
package com.dream.www.module.setting.model;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.AddAddrBean;
import com.dream.www.bean.AddrListBean;
import com.dream.www.bean.AddrRegionsBean;
import com.dream.www.bean.BaseObj;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;

import java.util.Map;

public class AddressApi {

    /**
     * No onEmpty override, so this method does not forward an empty region response to the
     * callback; JsonCallback's own handling applies.
     */
    public void getRegions(final Context mContext, Map<String, String> params, final RequestCallback<AddrRegionsBean> callback) {
        ApiClient.post("address/regions", params, new JsonCallback<AddrRegionsBean>(mContext, false) {
            @Override
            public void onSuccess(AddrRegionsBean addrRegionsBean) {
                callback.onSuccess(addrRegionsBean);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            // Exceptions reach the caller through onFailure with the Exception itself, a separate
            // path from server error codes.
            @Override
            public void onException(Exception e, String message) {
                callback.onFailure(e, message);
            }
        });
    }

    /**
     * An empty list reaches the caller as onError(200, "") rather than onSuccess, so the caller
     * must check for code 200 to tell an empty list from a failure.
     */
    public void getAddrList(Context mContext, Map<String, String> params, final RequestCallback<AddrListBean> callback) {
        ApiClient.post("address/lists", params, new JsonCallback<AddrListBean>(mContext, true) {
            @Override
            public void onSuccess(AddrListBean addrListBean) {
                callback.onSuccess(addrListBean);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onException(Exception e, String message) {
                callback.onFailure(e, message);
            }

            @Override
            public void onEmpty() {
                // The parent handler runs first, then the empty result is reported as error code
                // 200 with an empty message.
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

    public void setDefaultAddr(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("address/setDefault", params, new JsonCallback<BaseObj>(mContext, false) {
            @Override
            public void onSuccess(BaseObj baseObj) {
                callback.onSuccess(baseObj);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onException(Exception e, String message) {
                callback.onFailure(e, message);
            }

            // Same empty-to-200 mapping as getAddrList, so setting a default with no response body
            // still ends in onError.
            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

    public void setAddr(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("address/setAddress", params, new JsonCallback<BaseObj>(mContext, true) {
            @Override
            public void onSuccess(BaseObj baseObj) {
                callback.onSuccess(baseObj);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onException(Exception e, String message) {
                callback.onFailure(e, message);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

    /**
     * Like getRegions, it has no onEmpty override, unlike the other address writes, so an empty
     * reply never comes back as code 200.
     */
    public void addAddr(Context mContext, Map<String, String> params, final RequestCallback<AddAddrBean> callback) {
        ApiClient.post("address/addAddress", params, new JsonCallback<AddAddrBean>(mContext, true) {
            @Override
            public void onSuccess(AddAddrBean addAddrBean) {
                callback.onSuccess(addAddrBean);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onException(Exception e, String message) {
                callback.onFailure(e, message);
            }
        });
    }

    /**
     * Maps an empty response to code 200, as the other writes except addAddr do.
     */
    public void delAddr(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("address/delAddress", params, new JsonCallback<BaseObj>(mContext, false) {
            @Override
            public void onSuccess(BaseObj baseObj) {
                callback.onSuccess(baseObj);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onException(Exception e, String message) {
                callback.onFailure(e, message);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

}
