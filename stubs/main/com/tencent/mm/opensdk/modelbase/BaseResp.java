// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request the app sent, with its error code.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
