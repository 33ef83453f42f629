/*
 * Callbacks for share-reply messages: the result, or an error with or without a code.
 */
package com.dream.www.module.more.view;

import com.dream.www.bean.ShareMsgBean;

public interface ShareMsgView {
    void onShareMsgLoaded(ShareMsgBean.ShareMsg list);
    void onError(int errorCode, String msg);
    void onFailure(String msg);
}
