/*
 * Callbacks for the user's own share list: the result, or an error with or without a code.
 */
package com.dream.www.module.more.view;

import com.dream.www.bean.MyShareBean;

public interface MyShareView {
    void onShareLoaded(MyShareBean.MyShare result);
    void onError(int errorCode, String msg);
    void onFailure(String msg);
}
