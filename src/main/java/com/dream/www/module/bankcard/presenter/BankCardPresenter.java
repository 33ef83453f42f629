/*
 * Drives the add-card screen. Each public method forwards the screen's params to BankCardApi and
 * maps the reply onto BankBindView callbacks. SMS, recharge and card-bin replies pass only the
 * bean's result field, while binding passes the whole bean. Error codes survive for binding and
 * recharge. SMS and card-bin fold both server errors and exceptions into a single message-only
 * failure callback.
 */
package com.dream.www.module.bankcard.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BankBindBean;
import com.dream.www.bean.BankSmsBean;
import com.dream.www.bean.CardBinBean;
import com.dream.www.bean.RechargeBean;
import com.dream.www.module.bankcard.model.BankCardApi;
import com.dream.www.module.bankcard.view.BankBindView;

import java.util.Map;

/**
* @desc 银行卡业务
*/
public class BankCardPresenter {

    private Context context;
    private BankBindView view;
    private BankCardApi api;

    public BankCardPresenter(Context context , BankBindView view) {
        // Each presenter builds and owns its own BankCardApi.
        api = new BankCardApi();
        this.view = view;
        this.context = context;
    }

    /**
     * @desc 获取短信验证码
     */
    public void sendSms(Map params) {
        api.sendSms(context, params,new RequestCallback<BankSmsBean>() {

            @Override
            public void onSuccess(BankSmsBean bankSmsBean) {
                // Only the result field reaches the view; it is passed without a null check.
                view.onSmsSent(bankSmsBean.result);
            }

            @Override
            public void onError(int msgCode, String msg) {
                // The msgCode is dropped, so the view cannot tell a server refusal from an
                // exception.
                view.onSmsFailure(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onSmsFailure(msg);
            }
        });
    }

    /**
     * @desc 银行卡绑定
     */
    public void bindCard(Map params) {
        api.bindCard(context, params, new RequestCallback<BankBindBean>() {

            @Override
            public void onSuccess(BankBindBean bankBindBean) {
                // Unlike the other replies, the whole bean is passed, not its result field.
                view.onBindSuccess(bankBindBean);
            }

            @Override
            public void onError(int msgCode, String msg) {
                view.onBindError(msgCode,msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onBindFailure(msg);
            }
        });
    }

    /**
     * @desc 查询充值结果
     */
    public void queryRecharge(Map params) {
        api.queryRecharge(context, params, new RequestCallback<RechargeBean>() {
            @Override
            public void onSuccess(RechargeBean rechargeBean) {
                view.onRechargeLoaded(rechargeBean.result);
            }

            @Override
            public void onError(int msgCode, String msg) {
                // An empty recharge answer arrives here as code 200 with an empty message, from
                // BankCardApi's onEmpty handling.
                view.onRechargeError(msgCode,msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onRechargeFailure(msg);
            }
        });
    }

    /**
     * @desc 卡bin验证
     */
    public void queryCardBin(Map params) {
        api.queryCardBin(context, params, new RequestCallback<CardBinBean>() {
            @Override
            public void onSuccess(CardBinBean cardBinBean) {
                view.onCardBinLoaded(cardBinBean.result);
            }

            @Override
            public void onError(int msgCode, String msg) {
                // Card-bin errors lose their code, so an empty answer shows up as
                // onCardBinFailure("").
                view.onCardBinFailure(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.onCardBinFailure(msg);
            }
        });
    }
}
