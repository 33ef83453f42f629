/*
 * Callbacks for a payment screen: the list of pay options, the AliPayBean and BankBean payloads,
 * and separate tip, pay-error, message and coded-error reports.
 */
package com.dream.www.module.product.view;

import com.dream.www.bean.AliPayBean;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.PayListBean;

import java.util.ArrayList;

public interface PayListView {
    void showPayList(ArrayList<PayListBean.PayListData> payList);

    void showAliPay(AliPayBean.AliPayData aliPay);

    void showBank(BankBean.BankData bank);

    void showPayTip(String message);

    void showPayError(String error);

    void showPayMessage(String message);

    void showError(int code, String error);
}
