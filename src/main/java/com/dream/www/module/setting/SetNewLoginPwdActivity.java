/*
 * Last step of recovering a login password. The phone number and SMS code arrive in the intent,
 * and the user types a new password that is checked locally before AccountPresenter.findPassword
 * is called. A success, or onFindPwdFailed with code 200, posts a "setnewloginpwd" EventBus event
 * and closes the screen, while other failures show a toast. The register and SMS callbacks of
 * AccountView are empty here.
 */
package com.dream.www.module.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.bean.RegisterBean;
import com.dream.www.module.login.presenter.AccountPresenter;
import com.dream.www.module.login.view.AccountView;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新的登录密码
 */
public class SetNewLoginPwdActivity extends BaseActivity implements AccountView {

    private AccountPresenter presenter;
    private Map<String, String> params;
    /**
     * Tracks the state the toggle last set; it starts false, so the first tap switches to plain
     * text.
     */
    private boolean pwdVisible = false;

    private EditText pwdEdit;
    private Button submitBtn;
    private ImageView togglePwdView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setnewloginpwd);
        setTitle("找回登录密码");
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        pwdEdit = (EditText) findViewById(R.id.ed_pwd);
        submitBtn = (Button) findViewById(R.id.btn_ok);
        togglePwdView = (ImageView) findViewById(R.id.iv_pwd_dsp);
    }

    @Override
    protected void initExtras() {
        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extras "telPhone" and "msgCode" are sent as "mobile" and "sms"; a missing extra
        // becomes a null value in the map.
        String phone = intent.getStringExtra("telPhone");
        String msgCode = intent.getStringExtra("msgCode");
        params = new HashMap<>();
        params.put("mobile", phone);
        params.put("sms", msgCode);
    }

    @Override
    protected void initListeners() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before checking, so input made only of spaces counts as empty and gets
                // the enter-password prompt.
                String pwd = pwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(context, "请输入登录密码");
                } else if (!Validator.isValidPassword(pwd)) {
                    ToastUtils.show(context, "密码格式错误");
                } else {
                    // Added to the same map, so a later submit replaces the password while mobile
                    // and sms stay.
                    params.put("password", pwd);
                    presenter.findPassword(params);
                }
            }
        });

        togglePwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    togglePwdView.setImageResource(R.mipmap.iv_show);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    togglePwdView.setImageResource(R.mipmap.iv_no_show);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });

    }

    @Override
    public void onFindPwdSuccess() {
        ToastUtils.show(context, "找回密码成功");
        // This success path and onFindPwdFailed with code 200 both post the same "setnewloginpwd"
        // event and finish.
        EventBus.getDefault().post(new EventBean("setnewloginpwd"));
        finish();
    }

    /**
     * Registration and SMS callbacks have no role on this screen and do nothing.
     */
    @Override
    public void onRegisterSuccess(RegisterBean.RegisterData o) {

    }

    @Override
    public void onRegisterError(String code) {

    }

    @Override
    public void onSmsSent(MsgBean.MsgData data) {

    }

    @Override
    public void onSmsFailed(int code, MsgBean.MsgData data, String codeMsg) {

    }

    @Override
    public void onSmsError(int code, String msg) {

    }

    @Override
    public void onFindPwdFailed(int code, String msg) {
        // Code 200 counts as success even on this failure path, so it posts the same event and
        // closes; other codes only show the message.
        if (code == 200) {
            ToastUtils.showSuccess(context, "找回密码成功");
            EventBus.getDefault().post(new EventBean("setnewloginpwd"));
            finish();
        } else {
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void onSmsNetworkError(String msg) {

    }

    @Override
    public void onFindPwdError(String msg) {
        // A request error only shows its message, and the user can submit again.
        ToastUtils.show(context, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);

    }
}
