/*
 * Wraps the money and deposit endpoints of ApiClient. Every method posts the caller's params map
 * to one relative path and adapts the JsonCallback into the caller's RequestCallback. The mapping
 * is the same in every method: onSuccess passes the parsed bean, onError passes the code and
 * message, and onException becomes onFailure. Six methods also override onEmpty to report onError
 * with code 200 and an empty message, which UserAccountFragment.onRequestFailed treats as no data;
 * the other eight leave empty replies to JsonCallback. The class has no fields, and the caller
 * chooses the params keys; the JsonCallback flag is true only for withdraw, quickBuy,
 * createAliPayCharge and getPayList.
 */
package com.dream.www.module.dmoney.api;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.AccountBean;
import com.dream.www.bean.AliPayBean;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.PayListBean;
import com.dream.www.bean.QuickBuyBean;
import com.dream.www.bean.RechargeBean;
import com.dream.www.bean.RechargeMsgBean;
import com.dream.www.bean.RentDescBean;
import com.dream.www.bean.RentTipBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.WidthDrawInfoBean;
import com.dream.www.bean.WidthdrawBean;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;

import java.util.Map;

public class DepositApi {

    /**
     * Posts to deposit/doRecharge and parses the reply as RechargeBean, the bean type queryOrder
     * also uses. The anonymous JsonCallback captures callback and calls it when the reply arrives,
     * so callback must not be null.
     */
    public void recharge(Context context, Map params, RequestCallback<RechargeBean> callback) {
        ApiClient.post("deposit/doRecharge", params, new JsonCallback<RechargeBean>(context, false) {
            @Override
            public void onSuccess(RechargeBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                // Exceptions from the request reach the caller through onFailure with the
                // exception and message, separately from the server error codes sent to onError.
                callback.onFailure(e, msg);
            }

            @Override
            public void onEmpty() {
                // super.onEmpty() runs first, so JsonCallback's own empty handling still happens
                // before the caller is told.
                super.onEmpty();
                // An empty body is turned into an error with code 200 and an empty message;
                // callers can tell it apart from real failures by that code, as
                // UserAccountFragment does.
                callback.onError(200, "");
            }
        });
    }

    /**
     * 押金提现
     */
    public void withdraw(Context context, Map params, RequestCallback<WidthdrawBean> callback) {
        // Posts to deposit/doWithdraw with the JsonCallback flag set to true. There is no onEmpty
        // override, so an empty reply is handled only by JsonCallback's default onEmpty.
        ApiClient.post("deposit/doWithdraw", params, new JsonCallback<WidthdrawBean>(context, true) {

            @Override
            public void onSuccess(WidthdrawBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }

        });
    }

    /**
     * 提现信息
     */
    public void getWithdrawInfo(Context context, Map params, RequestCallback<WidthDrawInfoBean> callback) {
        // Fetches withdrawal details from deposit/withdrawInfo as WidthDrawInfoBean, with the flag
        // false and no empty-reply override.
        ApiClient.post("deposit/withdrawInfo", params, new JsonCallback<WidthDrawInfoBean>(context, false) {

            @Override
            public void onSuccess(WidthDrawInfoBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }

        });
    }

    /**
     * 获取用户资源信息
     */
    public void getAssets(Context context, Map params, RequestCallback<UserAssetsBean> callback) {
        // Parses into UserAssetsBean, whose data carries the coin, total_deposit and
        // withdraw_deposit strings that UserAccountFragment.onAssetsLoaded puts in its header.
        ApiClient.post("user/assets", params, new JsonCallback<UserAssetsBean>(context, false) {

            @Override
            public void onSuccess(UserAssetsBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * 快捷购买
     */
    public void quickBuy(Context context, Map params, RequestCallback<QuickBuyBean> callback) {
        // Posts to deposit/quickbuy with the flag true and returns QuickBuyBean; an empty reply
        // gets JsonCallback's default handling.
        ApiClient.post("deposit/quickbuy", params, new JsonCallback<QuickBuyBean>(context, true) {

            @Override
            public void onSuccess(QuickBuyBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * 充值发送短信
     */
    public void sendRechargeSms(Context context, Map params, RequestCallback<RechargeMsgBean> callback) {
        // Sends the recharge SMS request to deposit/rechargeSendSms and parses RechargeMsgBean; an
        // empty reply is left to JsonCallback.
        ApiClient.post("deposit/rechargeSendSms", params, new JsonCallback<RechargeMsgBean>(context, false) {

            @Override
            public void onSuccess(RechargeMsgBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * 充值说明
     */
    public void getRechargeDesc(Context context, Map params, RequestCallback<RentDescBean> callback) {
        // Parses the description into RentDescBean. Unlike getTips, an empty body here is reported
        // to the caller as onError with code 200 and an empty message.
        ApiClient.post("deposit/rechargeDesc", params, new JsonCallback<RentDescBean>(context, false) {

            @Override
            public void onSuccess(RentDescBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * 梦想币明细
     */
    public void getCoinRecords(Context context, Map params, RequestCallback<AccountBean> callback) {

        // Coin and deposit records both parse into AccountBean, whose Account holds the list and
        // pageSize that UserAccountFragment.onAccountLoaded uses to append records and detect the
        // last page. The fragment's params map holds uid and, when paging, id.
        ApiClient.post("user/coinRecord", params, new JsonCallback<AccountBean>(context, false) {

            @Override
            public void onSuccess(AccountBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                // An empty record list arrives as code 200, so a caller following
                // UserAccountFragment's convention shows its end-of-list or no-data state rather
                // than an error toast.
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * 押金明细
     */
    public void getDepositRecords(Context context, Map params, RequestCallback<AccountBean> callback) {

        // Same handling as getCoinRecords, including the empty-body mapping, but posting to
        // deposit/recordList.
        ApiClient.post("deposit/recordList", params, new JsonCallback<AccountBean>(context, false) {

            @Override
            public void onSuccess(AccountBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }


    /**
     * 查询单号
     */
    public void queryOrder(Context context, Map params, RequestCallback<RechargeBean> callback) {

        // Looks up an order through deposit/queryOrder and returns RechargeBean, the same type
        // recharge yields; an empty reply becomes onError with code 200.
        ApiClient.post("deposit/queryOrder", params, new JsonCallback<RechargeBean>(context, false) {

            @Override
            public void onSuccess(RechargeBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Posts to message/getTips rather than a deposit path and parses RentTipBean; empty replies
     * use JsonCallback's default handling.
     */
    public void getTips(Context context, Map params, RequestCallback<RentTipBean> callback) {

        ApiClient.post("message/getTips", params, new JsonCallback<RentTipBean>(context, false) {

            @Override
            public void onSuccess(RentTipBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }


    /**
     * Posts to deposit/appCharge with the flag true and passes the parsed AliPayBean straight to
     * the caller.
     */
    public void createAliPayCharge(Context context, Map params, RequestCallback<AliPayBean> callback) {

        ApiClient.post("deposit/appCharge", params, new JsonCallback<AliPayBean>(context, true) {

            @Override
            public void onSuccess(AliPayBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }



    /**
     * Fetches the payment options from deposit/getPayList as PayListBean, with the flag true and
     * no empty-reply override.
     */
    public void getPayList(Context context, Map params, RequestCallback<PayListBean> callback) {

        ApiClient.post("deposit/getPayList", params, new JsonCallback<PayListBean>(context, true) {

            @Override
            public void onSuccess(PayListBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * 获取银行卡信息
     */
    public void getBankInfo(Context context, Map params, RequestCallback<BankBean> callback) {

        // Reads bank card details from user/bankinfo as BankBean. Its onEmpty override is declared
        // last but works like the others: JsonCallback's handling runs first, then onError with
        // code 200 and an empty message.
        ApiClient.post("user/bankinfo", params, new JsonCallback<BankBean>(context, false) {

            @Override
            public void onSuccess(BankBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                callback.onError(200, "");
            }
        });
    }

}
