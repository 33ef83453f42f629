// Stand-in for the WeChat SDK's WXWebpageObject: the shared page's address.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
