// Stand-in for the WeChat SDK's IWXAPI. No WeChat app is reached: the registered app id and the last
// request sent are kept here for tests to read, and sendReq reports it was sent.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class IWXAPI {
    public static volatile String registeredAppId;
    public static volatile SendMessageToWX.Req lastReq;

    IWXAPI() {
    }

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        return true;
    }
}
