/*
 * Callbacks for one share's detail data, or an error with or without a code.
 */
package com.dream.www.module.more.view;

import com.dream.www.bean.ShareDetailBean;

public interface ShareDetailView {
    void onDetailLoaded(ShareDetailBean.ShareDetailData result);
    void onError(int errorCode, String msg);
    void onFailure(String msg);
}
