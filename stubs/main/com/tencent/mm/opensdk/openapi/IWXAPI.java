// Stand-in for the WeChat SDK's IWXAPI. No WeChat app is reached: the registered app id and the last
// request sent are kept here for tests to read, and sendReq reports it was sent. WeChat answers by
// starting the app's callback activity with the answer's error code in EXTRA_ERR_CODE; handleIntent
// hands that answer to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class IWXAPI {
    public static volatile String registeredAppId;
    public static volatile SendMessageToWX.Req lastReq;
    public static final String EXTRA_ERR_CODE = "wx_err_code";

    IWXAPI() {
    }

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    /**
     * Always reports success, even with no WeChat app installed; the SDK returns false when the
     * request cannot go out.
     */
    public boolean sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        return true;
    }

    /** False when the intent carries no answer from WeChat. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        handler.onResp(resp);
        return true;
    }
}
