/*
 * Version response whose result carries content, title, status and url as text.
 */
package com.dream.www.bean;

/**
 * @功能描述 版本更新类
 */

public class VersionBean extends BaseObj {
    public VersionData result;

    public class VersionData {
        public String content;
        public String title;
        public String status;
        public String url;
    }
}
