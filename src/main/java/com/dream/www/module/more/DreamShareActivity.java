/*
 * Shows a share sheet for the title, description, image URL and link passed by
 * CookieWebActivity.share, and sends them to WeChat chat, WeChat Moments or QQ. onCreate wires the
 * four buttons, registers with AppManager and EventBus, and starts a Glide load of imgUrl whose
 * bitmap becomes the WeChat thumbnail. The WeChat path builds a webpage request and sends it
 * through wxApi. The QQ path hands a bundle to the Tencent SDK, which reports back through
 * onActivityResult into qqListener. The sheet closes on cancel, on any QQ outcome, or when an
 * EventBean flagged "sharewx" is posted.
 */
package com.dream.www.module.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dream.www.R;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.ShareMsgBean;
import com.dream.www.commons.AppManager;
import com.dream.www.module.more.view.ShareMsgView;
import com.dream.www.utils.BitmapUtil;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DreamShareActivity extends Activity implements View.OnClickListener, ShareMsgView {
    private LinearLayout wxFriendLayout, wxCircleLayout, qqLayout, cancelLayout;
    private LinearLayout rootLayout;

    private IWXAPI wxApi;
    private Tencent tencent;
    private QqShareListener qqListener;
    private String link;
    private String desc;
    private String imgUrl;
    private String title;
    private Bitmap thumbBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dreamshare);

        AppManager.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; without this registration onMessageEvent never
        // fires.
        EventBus.getDefault().register(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        wxFriendLayout = (LinearLayout) findViewById(R.id.llay_wx_friend);
        wxCircleLayout = (LinearLayout) findViewById(R.id.llay_wx_quan);
        qqLayout = (LinearLayout) findViewById(R.id.llay_qq);
        cancelLayout = (LinearLayout) findViewById(R.id.llay_cancle);
        rootLayout = (LinearLayout) findViewById(R.id.llay);

        wxFriendLayout.setOnClickListener(this);
        wxCircleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        imgUrl = intent.getStringExtra("imgUrl");
        link = intent.getStringExtra("link");

        // The load is asynchronous: until it completes thumbBitmap stays null, and a WeChat share
        // falls back to the app logo.
        Glide.with(this).load(imgUrl).asBitmap().into(new SimpleTarget() {
            @Override public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                setThumb((Bitmap) o, glideAnimation);
            }

            public void setThumb(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                thumbBitmap = bmp;
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; only the "sharewx" flag closes the sheet, and other flags are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        if ("sharewx".equals(event.flag)) {
            finish();
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llay_wx_friend:
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.llay_wx_quan:
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.llay_qq:
                shareToQq();
                break;
            case R.id.llay_cancle:
                finish();
                break;
        }
    }

    /**
     * The QQ SDK returns its result through this activity's result, and onActivityResultData
     * routes it to the listener made by the last shareToQq.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    private void shareToWeChat(int scene) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();

            webpage.webpageUrl = link;
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = title;//标题
            message.description = desc;//描述
            if (thumbBitmap != null) {
                // Either source is scaled to 150x150 before conversion to bytes, which keeps the
                // thumbnail small whatever size the image has.
                Bitmap b = Bitmap.createScaledBitmap(thumbBitmap, 150, 150, true);
                message.thumbData = BitmapUtil.bmpToByteArray(b,
                    true);
            } else {
                Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), 150,
                    150, true);
                message.thumbData = BitmapUtil.bmpToByteArray(b,
                    true);
            }
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Appending the current milliseconds gives each request a distinct transaction string.
            req.transaction = appendTimestamp("梦想免费");
            req.message = message;
            req.scene = scene;
            //scene: WXSceneSession : 微信好友 ， WXSceneTimeline：微信朋友圈
            //正式调起微信分享接口
            wxApi.sendReq(req);
        } catch (Exception e) {
            // A failure is only logged; the sheet stays open so another target can be picked.
            LogUtils.log("=====w", "wx  " + e.toString());
        }
    }

    /**
     * A null prefix yields only the millisecond count.
     */
    private String appendTimestamp(String str) {
        if (str == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return str + System.currentTimeMillis();
        }
    }

    private void shareToQq() {
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", link);
        bundle.putString("title", title);
        bundle.putString("imageUrl", imgUrl);
        bundle.putString("summary", desc);
        bundle.putString("appName", "梦想免费");
        // A fresh listener for each share; onActivityResult hands this field to the SDK, so it is
        // set before shareToQQ starts.
        qqListener = new QqShareListener();//监听操作结果
        tencent.shareToQQ(this, bundle, qqListener);//分享到QQ
    }

    /**
     * Each outcome shows a toast and closes the sheet; onComplete casts the SDK response to
     * JSONObject, which handleSuccess does not read.
     */
    private class QqShareListener implements IUiListener {

        @Override public void onComplete(Object response) {
            JSONObject jsonObj = (JSONObject) response;
            handleSuccess(jsonObj);
        }

        protected void handleSuccess(JSONObject successObj) {
            // 分享成功回调

            ToastUtils.showSuccess(DreamShareActivity.this, "QQ分享成功");
            finish();
        }

        @Override public void onError(UiError e) {
            LogUtils.log("====share", "onError:" + "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e
                .errorDetail);
            // 分享错误回调
            ToastUtils.showNotice(DreamShareActivity.this, "QQ分享出错");
            finish();
        }

        @Override public void onCancel() {
            // 取消分享回调
            ToastUtils.showNotice(DreamShareActivity.this, "QQ分享取消");
            finish();
        }
    }

    @Override public void onShareMsgLoaded(ShareMsgBean.ShareMsg shareMsg) {

    }

    @Override public void onError(int code, String message) {

    }

    @Override public void onFailure(String message) {

    }
}
