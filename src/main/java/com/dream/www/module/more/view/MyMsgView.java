/*
 * Callbacks through which the message-list presenter delivers loaded messages or an error text.
 */
package com.dream.www.module.more.view;

import com.dream.www.bean.MyMsgBean;

import java.util.ArrayList;

public interface MyMsgView {
    void onMessagesLoaded(ArrayList<MyMsgBean.MyMsgData> list);
    void onError(int errorCode, String msg);
    void onFailure(String msg);
}
