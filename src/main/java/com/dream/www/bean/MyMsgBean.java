/*
 * Message list: result wraps entries that each hold message text, read state and type, plus an
 * optional nested Announce object linked by announce_id.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 消息类
 */

public class MyMsgBean extends BaseObj {
    public MyMsg result;

    public class MyMsg {
        public ArrayList<MyMsgData> list;
    }

    public class MyMsgData {
        public String id;
        public String title;
        /**
         * is_read is text, so compare it as a string.
         */
        public String is_read;
        public String content;
        public String type;
        public String announce_id;
        public String ctime;
        /**
         * Left null unless assigned; check it before use.
         */
        public Announce announce;
    }

    public class Announce {
        public String type;
        public String url;
        public String title;
        public String content;
        public String img;
    }

}
