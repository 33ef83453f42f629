package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.RechargeBean;
import com.dream.www.bean.RechargeMsgBean;

/**
* 充值相关视图回调接口
*/
public interface RechargeView {
    void onError(int msg, String str);

    void onRechargeLoaded(RechargeBean.RechargeData rechargeData);

    void onRechargeMsgLoaded(RechargeMsgBean.RechargeMsgData rechargeMsgData);

    void onMessage(String msg);

    void onRechargeFailed(int msg, String str);

    void onRechargeSubmitted(RechargeBean.RechargeData rechargeData);

    void onPayFailed(int msg, String str);

    void onPayMessage(String msg);

    void onNotice(String msg);
}
