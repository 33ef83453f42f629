/*
 * Callbacks delivering loaded rent tip data, a plain message, or an error code with its text.
 */
package com.dream.www.module.dmoney.callback;

import com.dream.www.bean.RentTipBean;

public interface RentTipView {
    void onError(int code, String msg);

    void onRentTipLoaded(RentTipBean.RentTipData rentTipData);

    void onMessage(String msg);
}
