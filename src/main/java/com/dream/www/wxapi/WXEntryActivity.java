/*
 * Receives WeChat's callback intent after a share, shows a toast for the outcome and posts a
 * "sharewx" event on the default EventBus. It then closes itself, so it never stays on screen.
 */
package com.dream.www.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dream.www.bean.EventBean;
import com.dream.www.commons.AppConstants;
import com.dream.www.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/** WeChat starts this with its answer to a share; the share sheet closes on "sharewx". */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WECHAT_APP_ID);
        // handleIntent parses the launching intent and calls back onReq or onResp on this
        // activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK and ERR_USER_CANCEL get their own messages, and every other code falls to the
        // generic error toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showSuccess(this, "微信分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showNotice(this, "微信分享取消");
                break;
            default:
                ToastUtils.showNotice(this, "微信分享出错");
                break;
        }
        // The event is posted for every outcome, including cancel and error, so subscribers react
        // even when the share failed.
        EventBus.getDefault().post(new EventBean("sharewx"));
        finish();
    }
}
