/*
 * Receives loaded recharge data, recharge message data and the result of an order query. Failures
 * carry a code and are split into recharge failures, payment failures and general errors.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.RechargeBean;
import com.dream.www.bean.RechargeMsgBean;

/**
* 充值相关视图回调接口
*/
public interface RechargeView {
    void onError(int code, String msg);

    void onRechargeLoaded(RechargeBean.RechargeData rechargeData);

    void onRechargeMsgLoaded(RechargeMsgBean.RechargeMsgData rechargeMsgData);

    void onMessage(String msg);

    void onRechargeFailed(int code, String msg);

    void onOrderQueried(RechargeBean.RechargeData rechargeData);

    void onPayFailed(int code, String msg);

    void onPayMessage(String msg);

    void onNotice(String msg);
}
