/*
 * Shows a splash screen whose countdown label opens MainActivity and finishes, either after about
 * three seconds or when the label is tapped. On creation it registers the WeChat API and, when a
 * user id is cached, sets that id as the push alias. The timer starts in onStart and is cancelled
 * in onStop; isJump keeps onFinish from starting MainActivity a second time after a tap.
 */
package com.dream.www.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.UserPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity{

    private TextView tv_time_down;
    private IWXAPI api;
    private UserPrefs prefs;
	private ImageView iv;
    /**
     * Cleared when the label is tapped, so a timer that still fires before onStop cancels it does
     * not open MainActivity again.
     */
    private boolean isJump = true;


    private SkipCountDown mCountDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = UserPrefs.getInstance(this);
        tv_time_down = (TextView)findViewById(R.id.tv_time_down);
        iv = (ImageView)findViewById(R.id.iv);
        registerWX();

        bindPushAlias();

        /**
         * 时间控件功能
         */
        mCountDown = new SkipCountDown(1000 * 2 + 990, 1000);
        tv_time_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isJump = false;
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                SplashActivity.this.finish();
            }
        });
    }

    /**
     * 绑定小米Push
     */
    private void bindPushAlias() {
        String uid = prefs.getString("id");
        // Only a non-empty cached id is bound, so a logged-out user gets no alias.
        if (!TextUtils.isEmpty(uid)){
            LogUtils.log("===== uid",uid);
            com.xiaomi.mipush.sdk.MiPushClient.setAlias(this, uid, null);
        }

    }

    /**
     * 微信注册
     */
    private void registerWX() {
        // Uses the application context, so the API object does not keep a reference to this
        // short-lived activity.
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WX_APP_ID",true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns off the analytics agent's automatic activity duration tracking, leaving page
        // timing to explicit calls such as MyPageFragment's onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer starts in onStart, so the countdown begins (again) when the screen becomes visible.
        mCountDown.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped here and started again in onStart, so a splash that was left opens nothing and
        // one that comes back runs a single countdown.
        mCountDown.cancel();
    }

    class SkipCountDown extends CountDownTimer {

        public SkipCountDown(long millisInFuture,
                             long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            if (isJump){
                tv_time_down.setText("跳过 0秒");
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }

        }

        /**
         * Integer division floors the remaining time. With 2990 ms in total and 1000 ms ticks, the
         * label reads about 2990/1000 = 2, then 1990/1000 = 1, then 990/1000 = 0 seconds; onFinish
         * then writes 0 again before leaving.
         */
        public void onTick(long millisUntilFinished) {
            tv_time_down.setText("跳过 " + millisUntilFinished / 1000 + "秒"
            );
        }
    }

}
