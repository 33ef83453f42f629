/*
 * Response whose result carries height, width and content, all as text.
 */
package com.dream.www.bean;

public class GuideBean extends BaseObj {
    public GuideData result;

    public class GuideData {
        public String height;
        public String width;
        public String content;
    }
}
