/*
 * Callbacks for the all-shares list, mirroring MyShareView with its own success method.
 */
package com.dream.www.module.more.view;

import com.dream.www.bean.MyShareBean;

public interface ShareAllView {
    void onShareAllLoaded(MyShareBean.MyShare result);
    void onError(int errorCode, String msg);
    void onFailure(String msg);
}
