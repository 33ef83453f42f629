/*
 * Callbacks delivering the whole withdrawal result bean, a plain message, or a coded error.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.WidthdrawBean;

public interface WithdrawView {
    void onError(int code, String msg);

    void onWithdrawResult(WidthdrawBean widthdrawBean);

    void onMessage(String msg);
}
