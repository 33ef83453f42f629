/*
 * Share message response with two_img, img, title, content and url as text.
 */
package com.dream.www.bean;

public class ShareMsgBean extends BaseObj {
    public ShareMsg result;

    public class ShareMsg {
        public String two_img;
        public String img;
        public String title;
        public String content;
        public String url;
    }
}
