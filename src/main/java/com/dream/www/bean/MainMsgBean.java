/*
 * Single message response: result carries id, title, content, is_read and announce_id as text.
 */
package com.dream.www.bean;

/**
 * @功能描述 消息类
 */

public class MainMsgBean extends BaseObj {
    public MainMsgData result;

    public class MainMsgData {
        public String id;
        public String title;
        public String content;
        public String is_read;
        public String announce_id;
    }

}
