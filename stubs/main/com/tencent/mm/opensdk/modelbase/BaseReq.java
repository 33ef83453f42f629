// Stand-in for the WeChat SDK's BaseReq: a request WeChat hands the app. No WeChat app sends one here.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}
