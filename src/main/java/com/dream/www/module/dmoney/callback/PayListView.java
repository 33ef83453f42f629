/*
 * Results arrive as Alipay data, bank data, quick-buy data or the list of payment channels. Every
 * other outcome comes as text only, through the message, cancelled, warning and failure callbacks,
 * except the error callback, which also carries a code.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.AliPayBean;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.PayListBean;
import com.dream.www.bean.QuickBuyBean;

import java.util.ArrayList;

/**
* 支付渠道相关回调接口
*/
public interface PayListView {
    void onError(int code, String msg);

    void onAliPayLoaded(AliPayBean.AliPayData aliPayData);

    void onBankLoaded(BankBean.BankData bankData);

    void onQuickBuyLoaded(QuickBuyBean.QuickBuyData quickBuyData);

    void onPayListLoaded(ArrayList<PayListBean.PayListData> array);

    void onMessage(String msg);

    void onCancelled(String msg);

    void onWarning(String msg);

    void onFailure(String msg);
}
