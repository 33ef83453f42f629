/*
 * Wraps one message record under result. All four fields are Strings, count included.
 */
package com.dream.www.bean;

public class WinMsgBean extends BaseObj {
    public WinMsgData result;

    public class WinMsgData{
        public String title;
        public String content;
        public String url;
        public String count;
    }
}
