/*
 * Second step of registration or password recovery: shows the phone number, takes the SMS code
 * from a PasswordView, and either registers (type "login") or verifies the code (type
 * "findloginpwd"). The type and the other values come from the launching intent. Finishing the
 * code entry builds a fresh request map, while resend and the image-check dialog share a
 * long-lived params map. After a successful registration it stores the id and flags in prefs, sets
 * the push alias and posts "register". One second later it opens the jumpType target or posts
 * "refresh", then finishes.
 */
package com.dream.www.module.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.bean.RegisterBean;
import com.dream.www.customview.MsgVerifyDialog;
import com.dream.www.customview.PasswordView;
import com.dream.www.customview.TimeButton;
import com.dream.www.module.dmoney.RentActivity;
import com.dream.www.module.dmoney.RetreatActivity;
import com.dream.www.module.login.presenter.AccountPresenter;
import com.dream.www.module.login.view.AccountView;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.more.MyShareWinActivity;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.module.product.DreamRecordActivity;
import com.dream.www.module.setting.SetNewLoginPwdActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterMsgCodeActivity extends BaseActivity implements View.OnClickListener, MsgVerifyDialog.OnVerifyListener, PasswordView.PasswordListener, AccountView {

    private String phone;
    private String type;
    private String loginPwd;
    /**
     * Starts ticked; the protocol row that toggles it is shown only for the "login" flow.
     */
    private boolean agreed = true;

    private LinearLayout protocolLayout;
    private ImageView agreeCheck;
    private TextView protocolText;

    private TextView phoneText;
    private PasswordView codeInput;
    private TimeButton resendButton;

    /**
     * Used only for resend and the image-check dialog. It is empty until the first resend click
     * and grows with each click.
     */
    private Map<String, String> params;

    private AccountPresenter presenter;
    private MsgVerifyDialog verifyDialog;
    /**
     * Image-check id from the last failed SMS response, sent back by submitCode.
     */
    private String verifyId;

    /**
     * Last code entered, kept so that re-ticking the agreement can resubmit it without retyping.
     */
    private String smsCode;

    private String fromMain;
    private String jumpType;
    private String key;
    private String channel;
    private String inviteId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_loginmsgcode);
        setTitle("填写验证码");
        EventBus.getDefault().register(this);

        phoneText = (TextView) findViewById(R.id.tv_tel_num);
        resendButton = (TimeButton) findViewById(R.id.btn_msg_again);
        codeInput = (PasswordView) findViewById(R.id.ed_msg_code);

        protocolLayout = (LinearLayout) findViewById(R.id.llay_protocol);
        agreeCheck = (ImageView) findViewById(R.id.iv_agree_or_not);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
    }

    @Override
    protected void initData() {
        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        AnalyticsUtils.onEvent(context, AnalyticsUtils.REGISTER_CODE_PAGE);

        Intent intent = getIntent();
        fromMain = intent.getStringExtra("frommain");
        jumpType = intent.getStringExtra("jump_type");
        type = intent.getStringExtra("type");
        // Only the "login" flow reads the password and shows the agreement row; for other types
        // loginPwd stays null.
        if("login".equals(type)){
            loginPwd = intent.getStringExtra("loginPwd");
            protocolLayout.setVisibility(View.VISIBLE);
        }

        phone = intent.getStringExtra("telPhone");
        // Groups the number 3-4-rest, e.g. "13812345678" becomes "138 1234 5678"; the phone extra
        // must be non-null and at least 7 characters long, or substring throws.
        String showPhone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, phone.length());
        phoneText.setText(showPhone);
        resendButton.setBtnTextColor(R.color.baseColor);

        key = intent.getStringExtra("key");
        channel = intent.getStringExtra("channel");
        inviteId = intent.getStringExtra("invite_id");

        verifyDialog = new MsgVerifyDialog(context);
        verifyDialog.setOnVerifyListener(this);

        // Left empty here; the resend click fills in mobile and type according to the flow.
        params = new HashMap<String,String>();
    }

    @Override
    protected void initExtras() {
        resendButton.setOnClickListener(this);
        codeInput.setPasswordListener(this);
        agreeCheck.setOnClickListener(this);
        protocolText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_agree_or_not:
                agreed = !agreed;
                if (agreed) {
                    agreeCheck.setImageResource(R.mipmap.iv_chose_up);

                    // Re-ticking with a complete 6-character code submits it right away through
                    // the same path as finishing the input.
                    if (!TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
                        onPasswordComplete(smsCode);
                    }
                } else {
                    agreeCheck.setImageResource(R.mipmap.iv_nochoose);
                }
                break;

            case R.id.tv_protocol:
                Intent intent = new Intent(context, CookieWebActivity.class);
                intent.putExtra("url", "https://m.site.example/user/agreement");
                startActivity(intent);
                break;

            case R.id.btn_msg_again:
                // Recovery resends with type "2" and no password, and registration resends with
                // type "1" plus the password; any other type sends only the mobile.
                params.put("mobile", phone);
                if("findloginpwd".equals(type)){
                    params.put("type", "2");
                }else if("login".equals(type)){
                    params.put("password", loginPwd);
                    params.put("type", "1");
                }
                presenter.sendSms(params);
                break;
        }
    }

    @Override
    public void onPasswordComplete(String code) {
        smsCode = code;

        if(!agreed){
            ToastUtils.show(this, "请勾选梦想平台服务协议");
        }
        else if (!Validator.isSmsCode(smsCode)) {
            ToastUtils.show(context, "验证码格式有误");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phone);
            params.put("sms", smsCode);

            // The request depends on type: recovery sends only mobile and sms. Registration adds
            // the password, key and invite_id when present, and channel, which defaults to "22"
            // when none was passed. Any other type sends nothing.
            if ("findloginpwd".equals(type)) {
                presenter.findPassword(params);
            } else if ("login".equals(type)) {
                params.put("password", loginPwd);
                if (!TextUtils.isEmpty(key)) {
                    params.put("key", "" + key);
                }
                if (!TextUtils.isEmpty(inviteId)) {
                    params.put("invite_id", "" + inviteId);
                }
                if (!TextUtils.isEmpty(channel)) {
                    params.put("channel", "" + channel);
                } else {
                    params.put("channel", "22");
                }
                presenter.register(params);
            }
        }
    }

    @Override
    public void onFindPwdSuccess() {
        // On success only the phone is passed on; the failure branch below with errNo 200 also
        // passes the SMS code.
        Intent intent = new Intent(context, SetNewLoginPwdActivity.class);
        intent.putExtra("telPhone", phone);
        startActivity(intent);
    }

    @Override
    public void onFindPwdFailed(int errNo, String errMsg) {
        // Even though this arrives as a failure, errNo 200 still moves on to the new-password
        // screen.
        if(errNo == 200) {
            Intent intent = new Intent(context, SetNewLoginPwdActivity.class);
            intent.putExtra("telPhone", phone);
            intent.putExtra("msgCode", smsCode);
            startActivity(intent);
        } else {
            // Clears the boxes so the user can type a new code.
            codeInput.clearPassword();
            ToastUtils.show(context, errMsg);
        }
    }

    @Override
    public void onFindPwdError(String error) {
        ToastUtils.show(context, error);
        codeInput.clearPassword();
    }

    @Override
    public void onRegisterSuccess(RegisterBean.RegisterData data) {
        String id = data.id;
        // An empty id ends the method silently: nothing is saved, no toast, no navigation.
        if(!TextUtils.isEmpty(id)) {
            prefs.putString("id", data.id);
            prefs.putBoolean("not_new_user", true);
            prefs.putBoolean("is_register", true);
            if(!TextUtils.isEmpty(fromMain)){
                // Set only when the flow began with the frommain marker from the first screen.
                prefs.putBoolean("is_show_buy", true);
            }
            MiPushClient.setAlias(this, id, null);
            ToastUtils.showSuccess(context, "注册成功");
            // Closes RegisterActivity, which finishes on the "register" flag.
            EventBus.getDefault().post(new EventBean("register"));
            AnalyticsUtils.onEvent(context, AnalyticsUtils.REGISTER_SUCCESS);
            // The Handler is bound to the main thread's looper, since it is created here on the
            // main thread. After 1000 ms it navigates and then always finishes, whatever the
            // branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(jumpType)){
                        jumpToTarget();
                    }else {
                        // With no target to open, posts "refresh" for other subscribers instead.
                        EventBus.getDefault().post(new EventBean("refresh"));
                    }
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Maps jumpType to a screen. "BuyRecord1" to "BuyRecord3" open BuyRecordActivity with index 1
     * to 3, while plain "BuyRecord" passes no index. An unknown value starts nothing, and the
     * caller still finishes.
     */
    private void jumpToTarget(){
        switch (jumpType){
            case "RentMoney":
                startActivity(new Intent(context, RentActivity.class));
                break;
            case "Retreat":
                startActivity(new Intent(context, RetreatActivity.class));
                break;
            case "BuyRecord":
                startActivity(new Intent(context, BuyRecordActivity.class));
                break;
            case "BuyRecord1":
                Intent inProgressIntent = new Intent(context, BuyRecordActivity.class);
                inProgressIntent.putExtra("index", 1);
                startActivity(inProgressIntent);
                break;
            case "BuyRecord2":
                Intent toRevealIntent = new Intent(context, BuyRecordActivity.class);
                toRevealIntent.putExtra("index", 2);
                startActivity(toRevealIntent);
                break;
            case "BuyRecord3":
                Intent revealedIntent = new Intent(context, BuyRecordActivity.class);
                revealedIntent.putExtra("index", 3);
                startActivity(revealedIntent);
                break;
            case "DreamRecord":
                startActivity(new Intent(context, DreamRecordActivity.class));
                break;
            case "MyShareWin":
                startActivity(new Intent(context, MyShareWinActivity.class));
                break;
            // "MyMsgPer" and "MyMsg" open the same page and differ only in the analytics event
            // they log.
            case "MyMsgPer":
                AnalyticsUtils.onEvent(context, AnalyticsUtils.MY_MSG_PERSONAL);
                Intent msgPerIntent = new Intent(context, CookieWebActivity.class);
                msgPerIntent.putExtra("url","https://m.site.example/message/index");
                startActivity(msgPerIntent);
                break;
            case "MyMsg":
                AnalyticsUtils.onEvent(context, AnalyticsUtils.MY_MSG);
                Intent messageIntent = new Intent(context, CookieWebActivity.class);
                messageIntent.putExtra("url","https://m.site.example/message/index");
                startActivity(messageIntent);
                break;
        }
    }
    @Override
    public void onRegisterError(String error) {
        ToastUtils.show(context, error);
        codeInput.clearPassword();
    }

    @Override
    public void submitCode(String verifyCode) {
        params.put("verify", verifyCode);
        params.put("verify_id", verifyId);
        presenter.sendSms(params);
    }

    @Override
    public void refreshCode() {
        params.remove("verify");
        params.remove("verify_id");
        presenter.sendSms(params);
    }

    @Override
    public void onSmsSent(MsgBean.MsgData data) {
        if (verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    @Override
    public void onSmsFailed(int errNo, MsgBean.MsgData data, String errMsg) {
        // Same handling as in RegisterActivity: no toast for 1015 or an empty message, and codes
        // 1015 and 1016 open the dialog with the image decoded from after the "base64," prefix.
        if (!TextUtils.isEmpty(errMsg) && errNo != 1015) {
            ErrorToastUtils.show(context, errMsg);
            if (verifyDialog != null) {
                verifyDialog.clearInput();
            }
        }
        if (errNo == 1015 || errNo == 1016) {
            String imgBase64 = data.verify_img;
            verifyId = data.verify_id;
            Bitmap bitmap = decodeBase64Bitmap(imgBase64.split("base64,")[1]);
            if (bitmap != null) {
                verifyDialog.show();
                verifyDialog.setCodeImage(bitmap);
            }
        }
    }

    @Override
    public void onSmsError(int errNo, String errMsg) {
        ErrorToastUtils.show(context, errMsg);
    }

    @Override
    public void onSmsNetworkError(String errMsg) {
        ErrorToastUtils.show(context, errMsg);
    }

    /**
     * Null input gives null, and so do bytes BitmapFactory cannot read as an image.
     */
    public Bitmap decodeBase64Bitmap(String base64Data){
        Bitmap bitmap = null;
        if(base64Data != null){
            byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }
        return bitmap;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        // Closes this screen when a "setnewloginpwd" event is posted.
        if ("setnewloginpwd".equals(event.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews so that no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
