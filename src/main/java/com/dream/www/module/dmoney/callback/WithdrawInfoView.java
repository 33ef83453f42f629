/*
 * Callbacks delivering loaded withdrawal info data, a plain message, or an error code with its
 * text.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.WidthDrawInfoBean;

public interface WithdrawInfoView {
    void onError(int code, String msg);

    void onWithdrawInfoLoaded(WidthDrawInfoBean.WidthDrawInfoData widthDrawInfoData);

    void onMessage(String msg);
}
