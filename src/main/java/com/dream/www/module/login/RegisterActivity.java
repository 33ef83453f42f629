/*
 * Collects a phone number and login password, checks them locally, and asks the presenter to send
 * an SMS code. On success it opens RegisterMsgCodeActivity, passing the phone, password and the
 * extras this screen received. One params map is shared by submitRegister, submitCode and
 * refreshCode: it starts with type "1", gains mobile and password on submit, and gains or loses
 * the image-check fields around the verify dialog. The send button is enabled only while both
 * fields are non-blank and the agreement is ticked, and a "register" event on EventBus closes the
 * screen.
 */
package com.dream.www.module.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.bean.RegisterBean;
import com.dream.www.customview.MsgVerifyDialog;
import com.dream.www.module.login.presenter.AccountPresenter;
import com.dream.www.module.login.view.AccountView;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, MsgVerifyDialog.OnVerifyListener, AccountView {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private ImageView pwdToggle;
    private Button msgCodeButton;
    private ImageView agreeCheck;
    private TextView protocolText;
    private String telPhone;
    private String loginPwd;
    /**
     * False means the password is masked; onClick flips it and swaps the transformation method to
     * match.
     */
    private boolean showPwd = false;
    /**
     * Starts true, so the agreement box starts ticked; the send button state and submitRegister
     * both check it.
     */
    private boolean agreed = true;

    private AccountPresenter presenter;
    /**
     * Created once in initListeners and reused for every SMS request, so keys put by one request
     * stay for the next unless overwritten or removed.
     */
    private Map<String, String> params;

    /**
     * Taken from the last failed SMS response and sent back together with the code typed into the
     * dialog.
     */
    private String verifyId;
    private MsgVerifyDialog verifyDialog;

    private String fromMain;
    private String jumpType;
    private String key;
    private String channel;
    private String inviteId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register);
        setTitle("填写手机号");
        // Needed for onMessageEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        phoneEdit = (EditText) findViewById(R.id.ed_telphone);
        pwdEdit = (EditText) findViewById(R.id.ed_pwd);
        pwdToggle = (ImageView) findViewById(R.id.iv_pwd_dsp);
        msgCodeButton = (Button) findViewById(R.id.btn_msg_code);
        agreeCheck = (ImageView) findViewById(R.id.iv_agree_or_not);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
    }

    @Override
    protected void initData() {
        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void initExtras() {
        // These listeners use the views found in initViews, so that method must have run first.
        msgCodeButton.setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
        agreeCheck.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        // One watcher serves both fields, so each edit re-evaluates the button from both values.
        phoneEdit.addTextChangedListener(textWatcher);
        pwdEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initListeners() {
        AnalyticsUtils.onEvent(context, AnalyticsUtils.REGISTER_PHONE_PAGE);

        Intent intent = getIntent();
        fromMain = intent.getStringExtra("frommain");
        jumpType = intent.getStringExtra("jump_type");

        verifyDialog = new MsgVerifyDialog(context);
        verifyDialog.setOnVerifyListener(this);

        params = new HashMap<String, String>();
        // Set only here; because the map is reused, every later request from this screen keeps
        // type "1".
        params.put("type", "1");

        String phone = intent.getStringExtra("mobile");
        key = intent.getStringExtra("key");
        channel = intent.getStringExtra("channel");
        inviteId = intent.getStringExtra("invite_id");

        if (!TextUtils.isEmpty(phone)) {
            // Prefills a phone passed by the caller and moves the cursor to the end of it.
            phoneEdit.setText("" + phone);
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("register");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("register");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_dsp:
                // Flips the flag first, then applies the matching icon and transformation;
                // HideReturns shows plain text, Password masks it.
                showPwd = !showPwd;
                if (showPwd) {
                    pwdToggle.setImageResource(R.mipmap.iv_show);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdToggle.setImageResource(R.mipmap.iv_no_show);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                pwdEdit.setSelection(pwdEdit.getText().length());
                break;

            case R.id.iv_agree_or_not:
                // Matches the text watcher: re-ticking enables the button only if both trimmed
                // fields are non-empty, while unticking always disables it.
                agreed = !agreed;
                if (agreed) {
                    String pwd = pwdEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(phone)) {
                        msgCodeButton.setEnabled(false);
                    } else {
                        msgCodeButton.setEnabled(true);
                    }
                    agreeCheck.setImageResource(R.mipmap.iv_chose_up);
                } else {
                    msgCodeButton.setEnabled(false);
                    agreeCheck.setImageResource(R.mipmap.iv_nochoose);
                }
                break;

            case R.id.tv_protocol:
                Intent intent = new Intent(context, CookieWebActivity.class);
                intent.putExtra("url", "https://m.site.example/user/agreement");
                startActivity(intent);
                break;

            case R.id.btn_msg_code:
                submitRegister();
                break;
        }
    }

    /**
     * Runs the checks in order and shows only the first failing message; the SMS request is sent
     * only when all of them pass. The text is read untrimmed here, whereas the watcher trims it.
     */
    private void submitRegister() {
        telPhone = phoneEdit.getText().toString();
        loginPwd = pwdEdit.getText().toString();

        if (TextUtils.isEmpty(telPhone)) {
            ToastUtils.show(context, "请输入手机号");
        } else if (TextUtils.isEmpty(loginPwd)) {
            ToastUtils.show(context, "请输入登录密码");
        } else if (!Validator.isPhone(telPhone)) {
            ToastUtils.show(context, "手机号格式错误");
        } else if (!Validator.isPassword(loginPwd)) {
            ToastUtils.show(context, "登录密码格式错误");
        } else if (!agreed) {
            ToastUtils.show(context, "请同意协议");
        } else {
            // Overwrites any earlier values, so a retry always sends the current input.
            params.put("mobile", telPhone);
            params.put("password", loginPwd);
            presenter.sendSms(params);
        }
    }

    /**
     * The AccountView callbacks for password recovery and registration are left empty because this
     * screen only calls sendSms.
     */
    @Override
    public void onFindPwdSuccess() {

    }

    @Override
    public void onRegisterSuccess(RegisterBean.RegisterData data) {

    }

    @Override
    public void onRegisterError(String error) {
        ToastUtils.show(context, error);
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
        // The dialog may still be open from an image check; it is closed before moving on.
        if (verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        Intent intent = new Intent(context, RegisterMsgCodeActivity.class);
        intent.putExtra("type", "login");
        intent.putExtra("telPhone", telPhone);
        intent.putExtra("loginPwd", loginPwd);
        if (!TextUtils.isEmpty(fromMain)) {
            // Forwards a fixed marker only when the caller set one; the next screen only checks
            // whether the value is empty.
            intent.putExtra("frommain", "frommain");
        }
        intent.putExtra("key", key);
        intent.putExtra("channel", channel);
        intent.putExtra("invite_id", inviteId);
        intent.putExtra("jump_type", jumpType);
        startActivity(intent);
    }

    @Override
    public void onSmsFailed(int errNo, MsgBean.MsgData data, String errMsg) {
        // Shows no toast for 1015 or for an empty message; for the other failures it also clears
        // the dialog input so the user can retype.
        if (!TextUtils.isEmpty(errMsg) && errNo != 1015) {
            ErrorToastUtils.show(context, errMsg);
            if (verifyDialog != null) {
                verifyDialog.clearInput();
            }
        }
        // For these codes the response carries a data-URI image. Splitting on "base64," keeps what
        // follows the prefix, e.g. "data:image/png;base64,AAAA" gives "AAAA". The dialog opens
        // only if that text decodes to a bitmap.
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

    @Override
    public void onFindPwdFailed(int errNo, String errMsg) {

    }

    @Override
    public void onFindPwdError(String error) {

    }

    /**
     * Field initializer, so the watcher exists before initExtras attaches it to the two fields.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            String pwd = pwdEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();

            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(phone)) {
                msgCodeButton.setEnabled(false);
            } else {
                if (agreed) {
                    msgCodeButton.setEnabled(true);
                } else {
                    msgCodeButton.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    /**
     * Returns null for null input, and also when the bytes are not an image BitmapFactory can
     * read; Base64.decode throws IllegalArgumentException on malformed base64.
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
        // RegisterMsgCodeActivity posts "register" after a successful registration, which closes
        // this phone-entry screen as well.
        if ("register".equals(event.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
