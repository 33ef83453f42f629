/*
 * Callbacks for a screen that receives bank data, quick-buy data, rent descriptions and user
 * assets once loaded. Errors, request failures and payment failures each carry a code and text,
 * while messages, payment messages, warnings and notices carry only text.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.BankBean;
import com.dream.www.bean.QuickBuyBean;
import com.dream.www.bean.RentDescBean;
import com.dream.www.bean.UserAssetsBean;

public interface DmoneyView {
    void onError(int code, String msg);

    void onBankLoaded(BankBean.BankData bankData);

    void onQuickBuyLoaded(QuickBuyBean.QuickBuyData quickBuyData);

    void onRentDescLoaded(RentDescBean.RentDesc rentDesc);

    void onAssetsLoaded(UserAssetsBean.UserAssetsData userAssetsData);

    void onMessage(String msg);

    void onRequestFailed(int code, String msg);

    void onWarning(String msg);

    void onPayFailed(int code, String msg);

    void onPayMessage(String msg);

    void onNotice(String msg);
}
