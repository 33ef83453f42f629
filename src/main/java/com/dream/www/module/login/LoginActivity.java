/*
 * Password login screen: the phone and password typed here are checked locally and sent through
 * LoginPresenter, which answers through the LoginView callbacks this class implements. A reply
 * carrying an id saves the session to prefs and sets the push alias. One second later it opens the
 * screen named by the jump_type extra, if there is one, and closes. The jump_type and frommain
 * extras are also passed on when the user switches to registration. A "register" event on EventBus
 * closes the screen.
 */
package com.dream.www.module.login;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.LoginBean;
import com.dream.www.bean.MsgBean;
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
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {
    private EditText phoneEdit, pwdEdit;
    private ImageView pwdToggle;
    private Button loginButton;
    private TextView problemText;
    private LinearLayout wechatLayout;

    /**
     * Phone and password as captured at the last submit; onLoginSuccess stores this phone, not
     * whatever the field holds when the reply arrives.
     */
    private String phone;
    private String password;
    /**
     * Whether the password is currently shown as plain text; each tap on pwdToggle flips it.
     */
    private boolean pwdVisible = false;
    private LoginPresenter presenter;
    /**
     * Launch extras: fromMain is only tested for emptiness and forwarded, while jumpType picks the
     * screen opened after login, and null or empty means none.
     */
    private String fromMain;
    private String jumpType;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        setTitle("登录");
        // The title-bar register action forwards frommain only when it is present, but always
        // forwards jump_type, even when it is null.
        getRightView("注册", true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                if (!TextUtils.isEmpty(fromMain))
                    intent.putExtra("frommain", "frommain");
                intent.putExtra("jump_type", jumpType);
                startActivity(intent);
            }
        });

        // Registered here and released in onDestroy; without it onMessageEvent would never receive
        // the "register" event.
        EventBus.getDefault().register(this);

        phoneEdit = (EditText) findViewById(R.id.ed_login_tel);
        pwdEdit = (EditText) findViewById(R.id.ed_login_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        problemText = (TextView)findViewById(R.id.tv_login_problem);
        wechatLayout = (LinearLayout)findViewById(R.id.llay_wchat_login);

        pwdToggle = (ImageView)findViewById(R.id.iv_pwd_dsp);
    }

    @Override
    protected void initData() {
        presenter = new LoginPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        problemText.setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {
        // Uses phoneEdit and pwdEdit, so initViews must already have bound them or these calls
        // would hit null.
        fromMain = getIntent().getStringExtra("frommain");
        jumpType = getIntent().getStringExtra("jump_type");
        Intent intent = getIntent();
        String mobile = intent.getStringExtra("mobile");
        String loginPwd = intent.getStringExtra("password");
        // Prefills the fields when the caller supplies values and puts the cursor at the end; for
        // an 11-digit mobile the cursor lands at position 11.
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
                // Switches between HideReturnsTransformationMethod, which shows plain text, and
                // PasswordTransformationMethod, which masks it; on this screen iv_show marks the
                // visible state.
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    pwdToggle.setImageResource(R.mipmap.iv_show);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdToggle.setImageResource(R.mipmap.iv_no_show);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the password after the display mode changes.
                pwdEdit.setSelection(pwdEdit.getText().length());
                break;
            case R.id.tv_login_problem:
                startActivity(new Intent(context, FindLoginPwdActivity.class));
                break;
            case R.id.btn_login:
                submitLogin();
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
     * The checks run in a fixed order and stop at the first failure, showing one toast: empty
     * phone, empty password, phone format, password format. For example, an empty phone with an
     * empty password reports only the missing phone. Only when every check passes is the
     * mobile/password map sent to presenter.login, whose outcome returns through onLoginSuccess or
     * onLoginError.
     */
    private void submitLogin() {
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
        } else {
            Map map = new HashMap();
            map.put("mobile", phone);
            map.put("password", password);
            presenter.login(map);
        }
    }

    @Override
    public void onSmsSent(MsgBean.MsgData msgData) {

    }

    @Override
    public void onCodeFailed(int code, MsgBean.MsgData errorData, String msg) {

    }

    @Override
    public void onLoginSuccess(LoginBean.LoginData loginData) {
        String id = loginData.id;
        // An empty or null id counts as no login: nothing is saved, no toast appears and the
        // screen stays open.
        if (!TextUtils.isEmpty(id)) //login success
        {
            // Saves the user id, the phone from the last submit and a not-new-user flag in the
            // prefs inherited from BaseActivity.
            prefs.putString("id", loginData.id);
            prefs.putString("tel", phone);
            prefs.putBoolean("not_new_user", true);
            // Sets the Mi Push alias to the user id so pushes can be addressed to this account.
            MiPushClient.setAlias(this, id, null);
            ToastUtils.showSuccess(this, "登录成功");
            // Handler() posts to the looper of the thread running this callback. After 1000 ms the
            // optional jump runs, and the screen finishes either way.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(jumpType)) {
                        jumpAfterLogin();
                    }
                    finish();
                }
            }, 1000L);
        }
    }

    /**
     * Maps jumpType to one target screen. The caller checks that it is non-empty first, because a
     * switch on a null String throws NullPointerException. BuyRecord1 to BuyRecord3 open the same
     * record screen with an index extra of 1 to 3, so BuyRecord2 passes 2. MyMsgPer and MyMsg open
     * the same web page and differ only in the analytics event they log. An unknown value opens
     * nothing, and the caller still finishes.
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
        // Concatenating with "" turns a null message into the text null instead of passing null to
        // the toast.
        ToastUtils.show(this, "" + msg);
    }

    @Override
    public void onSmsFailed(int code, String msg) {

    }

    @Override
    public void onSmsError(String msg) {
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        if ("register".equals(eventBean.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initViews, so the bus no longer references this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
