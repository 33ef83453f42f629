/*
 * Login screen offering direct password login and an SMS route. The register action validates the
 * same fields, asks LoginPresenter for an SMS code and, once the code is sent, hands the
 * credentials and the key, channel, invite_id, frommain and jump_type extras to
 * RegisterMsgCodeActivity. When a reply with code 1015 or 1016 arrives, its base64 captcha is
 * shown in MsgVerifyDialog, whose submit and refresh callbacks resend the saved paramMap with or
 * without the captcha fields. A successful login saves the session, then either opens the
 * jump_type target or posts "refresh", and closes.
 */
package com.dream.www.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.LoginBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.customview.MsgVerifyDialog;
import com.dream.www.module.dmoney.RentActivity;
import com.dream.www.module.dmoney.RetreatActivity;
import com.dream.www.module.login.presenter.LoginPresenter;
import com.dream.www.module.login.view.LoginView;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.more.MyShareWinActivity;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.module.product.DreamRecordActivity;
import com.dream.www.module.setting.FindLoginPwdActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.UserPrefs;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录(验证码)
 */
public class LoginRegisterActivity extends Activity implements View.OnClickListener, MsgVerifyDialog.OnVerifyListener, LoginView {
    private TextView loginText, registerText, problemText;
    private EditText phoneEdit, pwdEdit;
    private ImageView pwdToggle, closeImage;

    private String phone;
    /**
     * Set by onCodeFailed from the captcha reply and sent back by submitCode together with the
     * typed code; it stays null until a captcha has arrived.
     */
    private String verifyId;

    private UserPrefs prefs; // 操作用户信息
    private MsgVerifyDialog verifyDialog;
    /**
     * The SMS request from the last register attempt, kept so captcha submits and refreshes resend
     * the same type, mobile and password; only submit(false) creates it.
     */
    private Map<String, String> paramMap;
    private LoginPresenter presenter;
    private Context context;
    private String password;
    private boolean pwdVisible = false;
    private String fromMain;
    /**
     * These extras are not used here except to be forwarded to RegisterMsgCodeActivity in
     * onSmsSent.
     */
    private String key;
    private String channel;
    private String inviteId;
    private String jumpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As a plain Activity, this class sets up context and prefs itself before the init steps.
        // initView must run before initData, which writes into phoneEdit and pwdEdit.
        super.onCreate(savedInstanceState);
        context = this;
        prefs = UserPrefs.getInstance(this);
        initView();
        initPresenter();
        initListener();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_loginregister);
        // Registered here and released in onDestroy; onMessageEvent depends on it.
        EventBus.getDefault().register(this);

        phoneEdit = (EditText) findViewById(R.id.ed_login_tel);
        pwdEdit = (EditText) findViewById(R.id.ed_login_pwd);
        loginText = (TextView) findViewById(R.id.tv_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        problemText = (TextView)findViewById(R.id.tv_login_problem);
        pwdToggle = (ImageView)findViewById(R.id.iv_pwd_dsp);
        closeImage = (ImageView)findViewById(R.id.iv_login_close);
    }

    private void initPresenter() {
        presenter = new LoginPresenter(this, this);
    }

    private void initListener() {
        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        problemText.setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    private void initData() {
        fromMain = getIntent().getStringExtra("frommain");
        jumpType = getIntent().getStringExtra("jump_type");

        // The captcha dialog reports back to this activity through submitCode and refreshCode.
        verifyDialog = new MsgVerifyDialog(context);
        verifyDialog.setOnVerifyListener(this);
        Intent intent = getIntent();
        String mobile = intent.getStringExtra("mobile");
        key = intent.getStringExtra("key");
        channel = intent.getStringExtra("channel");
        inviteId = intent.getStringExtra("invite_id");
        String loginPwd = intent.getStringExtra("password");
        // Prefills phone and password when the caller supplies them and puts each cursor at the
        // end of its text.
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText("" + mobile);
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
        }
        if (!TextUtils.isEmpty(loginPwd)) {
            pwdEdit.setText("" + loginPwd);
            pwdEdit.setSelection(pwdEdit.getText().toString().length());
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pwd_dsp:
                // On this screen the iv_no_show icon goes with the plain-text state and iv_show
                // with the masked state.
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    pwdToggle.setImageResource(R.mipmap.iv_no_show);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdToggle.setImageResource(R.mipmap.iv_show);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdEdit.setSelection(pwdEdit.getText().length());
                break;
            case R.id.tv_login_problem:
                startActivity(new Intent(context, FindLoginPwdActivity.class));
                break;
            case R.id.iv_login_close:
                finish();
                break;
            // Login takes the direct password route and register takes the SMS route, both after
            // the same field checks in submit.
            case R.id.tv_login:
                submit(true);
                break;
            case R.id.tv_register:
                submit(false);
                break;

            default:
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("login");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("login");
        MobclickAgent.onPause(this);
    }

    /**
     * The checks stop at the first failure, in the order empty phone, empty password, phone
     * format, password format, showing a single toast. With isDirect true the pair goes to
     * presenter.login. With false, a new paramMap holding type "1", mobile and password is sent as
     * an SMS request. That new map replaces any earlier one, so captcha fields from a previous
     * attempt are dropped.
     */
    private void submit(boolean isDirect) {
        phone = phoneEdit.getText().toString();
        password = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入登录密码");
        }else if (!Validator.isMobile(phone)) {
            ToastUtils.show(this, "手机号格式错误");
        } else if (!Validator.isPassword(password)) {
            ToastUtils.show(this, "登录密码格式错误");
        }else {
            if (isDirect) {
                Map map = new HashMap();
                map.put("mobile", phone);
                map.put("password", password);
                presenter.login(map);
            } else {
                paramMap = new HashMap();
                paramMap.put("type", "1");
                paramMap.put("mobile", phone);
                paramMap.put("password", password);
                presenter.sendSms(paramMap);

            }
        }
    }

    @Override
    public void onLoginSuccess(LoginBean.LoginData loginData) {
        // An empty or null id is ignored: nothing is saved and the screen stays open.
        String id = loginData.id;
        if (!TextUtils.isEmpty(id)) //login success
        {
            // Stores the id, the phone from the last submit and the not-new-user flag, then binds
            // the Mi Push alias to the id.
            prefs.putString("id", loginData.id);
            prefs.putString("tel", phone);
            prefs.putBoolean("not_new_user", true);
            MiPushClient.setAlias(this, id, null);
            ToastUtils.showSuccess(this, "登录成功");
            // After 1000 ms this opens the jump_type target if one was given, otherwise posts a
            // "refresh" event; the screen finishes in both cases.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(jumpType)) {
                        jumpAfterLogin();
                    } else {
                        EventBus.getDefault().post(new EventBean("refresh"));
                    }
                    finish();
                }
            }, 1000L);
        }
    }

    /**
     * Maps jumpType to one screen; the caller has already excluded null, which would throw in a
     * String switch. BuyRecord1 to BuyRecord3 pass index 1 to 3 to the record screen, and the two
     * message cases differ only in the analytics event they log. An unknown value opens nothing.
     */
    private void jumpAfterLogin() {
        switch (jumpType) {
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
            case "MyMsgPer":
            {
                AnalyticsUtils.onEvent(context, AnalyticsUtils.MY_MSG_PER);
                Intent msgperIntent = new Intent(context, CookieWebActivity.class);
                msgperIntent.putExtra("url", "https://m.app.example/message/index");
                startActivity(msgperIntent);
                break;
            }
            case "MyMsg":
            {
                AnalyticsUtils.onEvent(context, AnalyticsUtils.MY_MSG);
                Intent messageIntent = new Intent(context, CookieWebActivity.class);
                messageIntent.putExtra("url", "https://m.app.example/message/index");
                startActivity(messageIntent);
                break;
            }
        }


    }


    @Override
    public void onLoginError(String msg) {
        // Concatenating with "" shows a null message as the text null.
        ToastUtils.show(this, "" + msg);
    }

    /**
     * Both SMS failure paths show the server text through ErrorToastUtils and leave the captcha
     * dialog untouched.
     */
    @Override
    public void onSmsFailed(int code, String msg) {
        ErrorToastUtils.show(context, msg);
    }

    @Override
    public void onSmsError(String msg) {
        ErrorToastUtils.show(context, msg);
    }

    /**
     * Adds the typed code and the verifyId of the captcha shown to the saved SMS request and sends
     * it again. This relies on submit(false) having created paramMap.
     */
    @Override
    public void submitCode(String verifyCode) {
        paramMap.put("verify", verifyCode);
        paramMap.put("verify_id", verifyId);
        presenter.sendSms(paramMap);
    }

    /**
     * Strips both captcha fields and resends the bare request, which matches what the first
     * register tap sent.
     */
    @Override
    public void refreshCode() {
        paramMap.remove("verify");
        paramMap.remove("verify_id");
        presenter.sendSms(paramMap);
    }


    @Override
    public void onSmsSent(MsgBean.MsgData msgData) {
        // Closes the captcha dialog if it is open, logs the SMS event and opens the code-entry
        // screen with type "login". This screen stays underneath until a "register" event closes
        // it.
        if (verifyDialog.isShowing())
            verifyDialog.dismiss();
        AnalyticsUtils.onEvent(context, AnalyticsUtils.REGISTER_SMS);
        Intent intent = new Intent(context, RegisterMsgCodeActivity.class);
        intent.putExtra("type", "login");
        intent.putExtra("telPhone", phone);
        intent.putExtra("loginPwd", password);

        // frommain is forwarded only when present, while key, channel, invite_id and jump_type are
        // forwarded even when null.
        if (!TextUtils.isEmpty(fromMain))
            intent.putExtra("frommain", "frommain");
        intent.putExtra("key", key);
        intent.putExtra("channel", channel);
        intent.putExtra("invite_id", inviteId);
        intent.putExtra("jump_type", jumpType);
        startActivity(intent);
    }

    @Override
    public void onCodeFailed(int code, MsgBean.MsgData errorData, String msg) {
        // For any code other than 1015, a non-empty message is toasted and the dialog input
        // cleared, while 1015 stays silent. So 1016 with text shows the toast, clears the input
        // and then shows the new captcha; 1015 goes straight to the captcha; any other code only
        // shows the toast.
        if (!TextUtils.isEmpty(msg) && code != 1015) {
            ErrorToastUtils.show(context, msg);
            if (verifyDialog != null)
                verifyDialog.clearInput();
        }

        // 1015/1016: the server requires an image captcha
        if (code == 1015 || code == 1016) {
            String img = errorData.verify_img;
            verifyId = errorData.verify_id;
            // The image arrives as a data URI, and only the text after "base64," is decoded; for
            // example, "data:image/png;base64,XYZ" yields "XYZ". If no bitmap results, the dialog
            // is not shown.
            Bitmap bitmap = decodeBitmap(img.split("base64,")[1]);
            if (bitmap != null) {
                verifyDialog.show();
                verifyDialog.setCodeImage(bitmap);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        if ("register".equals(eventBean.flag)) {
            finish();
        }
        if ("setnewloginpwd".equals(eventBean.flag))
        {
            pwdEdit.setText("");
            phoneEdit.setText("");
            phoneEdit.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView, so the bus no longer references this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Null input gives null. Otherwise the text is decoded with Base64.DEFAULT and passed to
     * BitmapFactory, which returns null when the bytes are not a decodable image.
     */
    public Bitmap decodeBitmap(String base64) {
        Bitmap bitmap = null;
        if (base64 != null) {
            byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        }
        return bitmap;

    }


}
