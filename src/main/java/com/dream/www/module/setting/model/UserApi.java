/*
 * Wraps user, payment-password, SMS and account endpoints as ApiClient.post calls. Each call
 * passes the caller's params through and adapts JsonCallback to a caller callback. All methods
 * forward onSuccess, onError and onException to onSuccess, onError and onFailure. Most also report
 * an empty response as onError(200, ""). modifyPwd and getSetInfo have no such override, and
 * sendSms instead forwards onSuccessWithInfo. Every request here builds its JsonCallback with
 * true.
 */
package com.dream.www.module.setting.model;

import android.content.Context;

import com.dream.www.base.DetailedCallback;
import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.BaseObj;
import com.dream.www.bean.MsgBean;
import com.dream.www.bean.SetInfoBean;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;

import java.util.Map;

public class UserApi {

    /**
     * No onEmpty override, so this method does not turn an empty modifyPwd reply into a code-200
     * error.
     */
    public void modifyPwd(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("user/modifyPwd", params, new JsonCallback<BaseObj>(mContext, true) {
            @Override
            public void onSuccess(BaseObj response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    /**
     * Posts to the bindcard path rather than a user path, unlike the other payment-password calls
     * here.
     */
    public void addPayPwd(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("bindcard/addPaypwd", params, new JsonCallback<BaseObj>(mContext, true) {
            @Override
            public void onSuccess(BaseObj response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorcode,String errorMsg) {
                callback.onError(errorcode, errorMsg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                // An empty reply becomes error code 200, which is the code SetPayPwdActivity's
                // showError handles as a successful set.
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    public void findPayPwd(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("user/findPaypwd", params, new JsonCallback<BaseObj>(mContext, true) {
            @Override
            public void onSuccess(BaseObj response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e,String errorMsg) {
                callback.onFailure(e, errorMsg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                // Likewise, code 200 from an empty reply is what SetPayPwdActivity's
                // showFindPayPwdError treats as a successful recovery.
                callback.onError(200, "");
            }
        });
    }

    /**
     * Same callback shape as findPayPwd, including the empty-to-200 mapping; only the endpoint
     * path differs.
     */
    public void modifyPayPwd(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("user/modifyPaypwd", params, new JsonCallback<BaseObj>(mContext, true) {
            @Override
            public void onSuccess(BaseObj response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e,String errorMsg) {
                callback.onFailure(e, errorMsg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

    /**
     * An empty bank-info reply reaches the caller as onError(200, "") instead of onSuccess with a
     * BankBean.
     */
    public void getBankInfo(Context mContext, Map<String, String> params, final RequestCallback<BankBean> callback) {
        ApiClient.post("user/bankinfo", params, new JsonCallback<BankBean>(mContext, true) {
            @Override
            public void onSuccess(BankBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e,String errorMsg) {
                callback.onFailure(e, errorMsg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

    /**
     * No onEmpty override; this method does not forward an empty settings reply as code 200.
     */
    public void getSetInfo(Context mContext, Map<String, String> params, final RequestCallback<SetInfoBean> callback) {
        ApiClient.post("user/setinfo", params, new JsonCallback<SetInfoBean>(mContext, true) {
            @Override
            public void onSuccess(SetInfoBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }

        });
    }

    /**
     * Takes a DetailedCallback rather than a RequestCallback, so the caller also receives the
     * status code and message of a successful reply through onResult.
     */
    public void sendSms(Context mContext, Map<String, String> params, final DetailedCallback<MsgBean> callback) {
        ApiClient.post("sms/send", params, new JsonCallback<MsgBean>(mContext, true) {
            @Override
            public void onSuccess(MsgBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onSuccessWithInfo(int code, MsgBean result, String message) {
                // The parent handler runs first, then code, result and message are passed on
                // unchanged to onResult.
                super.onSuccessWithInfo(code, result, message);
                callback.onResult(code, result, message);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }


    /**
     * An empty reply becomes code 200, as with the payment-password calls.
     */
    public void setNickname(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("user/setNickname", params, new JsonCallback<BaseObj>(mContext, true) {
            @Override
            public void onSuccess(BaseObj response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }


    /**
     * An empty logout reply is reported as onError(200, ""), so a caller waiting on onSuccess
     * alone would not see that outcome.
     */
    public void logout(Context mContext, Map<String, String> params, final RequestCallback<BaseObj> callback) {
        ApiClient.post("user/logout", params, new JsonCallback<BaseObj>(mContext, true) {
            @Override
            public void onSuccess(BaseObj response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int errorCode,String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onException(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

}
