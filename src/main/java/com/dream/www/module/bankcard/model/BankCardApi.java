/*
 * Wraps each bank-card endpoint in one method that posts the caller's params to a relative path
 * through ApiClient. Each method adapts the JsonCallback result into the caller's RequestCallback.
 * Success passes the parsed bean on untouched, and a server error keeps its code and message.
 * JsonCallback's onException becomes onFailure with the Exception passed through. The class keeps
 * no state, so one instance can serve any number of calls.
 */
package com.dream.www.module.bankcard.model;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BankBindBean;
import com.dream.www.bean.BankInfoBean;
import com.dream.www.bean.BankListsBean;
import com.dream.www.bean.BankSmsBean;
import com.dream.www.bean.CardBinBean;
import com.dream.www.bean.RechargeBean;
import com.dream.www.download.ApiClient;
import com.dream.www.download.JsonCallback;

import java.util.Map;

/**
* @desc 银行卡api
*/
public class BankCardApi {

    /**
     * @desc 短信发送
     */
    public void sendSms(Context context, Map params, final RequestCallback<BankSmsBean> callback) {
        // The second JsonCallback argument is true here and for the bank list, and false for the
        // other four endpoints; what it changes lies inside JsonCallback.
        ApiClient.post("bindcard/sendsms", params, new JsonCallback<BankSmsBean>(context, true) {
            @Override
            public void onSuccess(BankSmsBean bankSmsBean) {
                // sendSms, bindCard, queryBankLists and queryBankInfo do not override onEmpty, so
                // on that path the caller's callback is never invoked by these methods.
                callback.onSuccess(bankSmsBean);
            }

            @Override
            public void onError(int msgCode, String msg) {
                callback.onError(msgCode, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * @desc 添加银行卡
     */
    public void bindCard(Context context, Map params, final RequestCallback<BankBindBean> callback) {
        // Posts to bindcard/confirm with params unchanged; no field is added or checked here.
        ApiClient.post("bindcard/confirm", params, new JsonCallback<BankBindBean>(context, false) {
            @Override
            public void onSuccess(BankBindBean bankBindBean) {
                callback.onSuccess(bankBindBean);
            }

            @Override
            public void onError(int msgCode, String msg) {
                callback.onError(msgCode, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * @desc 查询所支持的银行卡列表
     */
    public void queryBankLists(Context context, Map params, final RequestCallback<BankListsBean> callback) {
        // Returns the supported banks as one BankListsBean; BankListPresenter unwraps result.list.
        ApiClient.post("bindcard/bankLists", params, new JsonCallback<BankListsBean>(context, true) {
            @Override
            public void onSuccess(BankListsBean bankListsBean) {
                callback.onSuccess(bankListsBean);
            }

            @Override
            public void onError(int msgCode, String msg) {
                callback.onError(msgCode, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * @desc 获取我的银行卡信息
     */
    public void queryBankInfo(Context context, Map params, final RequestCallback<BankInfoBean> callback) {
        // Whatever identifies the user must already be in params, since this method adds nothing;
        // MyBankCardActivity supplies "uid".
        ApiClient.post("user/bankinfo", params, new JsonCallback<BankInfoBean>(context, false) {
            @Override
            public void onSuccess(BankInfoBean bankInfoBean) {
                callback.onSuccess(bankInfoBean);
            }

            @Override
            public void onError(int msgCode, String msg) {
                callback.onError(msgCode, msg);
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * @desc 充值查询
     */
    public void queryRecharge(Context context, Map params, final RequestCallback<RechargeBean> callback) {
        ApiClient.post("deposit/queryOrder", params, new JsonCallback<RechargeBean>(context,false) {
            @Override
            public void onSuccess(RechargeBean rechargeBean) {
                callback.onSuccess(rechargeBean);
            }

            @Override
            public void onError(int msgCode, String msg) {
                callback.onError(msgCode,msg);
            }

            @Override
            public void onEmpty() {
                // JsonCallback's own empty handling still runs via super. The caller then gets
                // onError with code 200 and an empty message, so an empty answer reaches it
                // through the error path and never through onSuccess.
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e,msg);
            }
        });
    }

    /**
     * @desc 卡bin查询
     */
    public void queryCardBin(Context context, Map params, final RequestCallback<CardBinBean> callback) {
        ApiClient.post("bindcard/cardBin", params, new JsonCallback<CardBinBean>(context,false) {
            @Override
            public void onSuccess(CardBinBean cardBinBean) {
                callback.onSuccess(cardBinBean);
            }

            @Override
            public void onError(int msgCode, String msg) {
                callback.onError(msgCode,msg);
            }

            @Override
            public void onEmpty() {
                // Same empty handling as the recharge query; BankCardPresenter turns it into
                // onCardBinFailure with an empty string.
                super.onEmpty();
                callback.onError(200,"");
            }

            @Override
            public void onException(Exception e, String msg) {
                callback.onFailure(e,msg);
            }
        });
    }
}
