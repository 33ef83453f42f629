/*
 * Changes the pay password through a three-step state machine held in step: "one" checks the old
 * six-digit password, "two" takes the new one, and "three" confirms it. A text watcher acts
 * whenever the input reaches six characters, either calling presenter.modifyPayPwd or advancing
 * locally. onPayPwdAccepted and showError then move step forward or back. The shared params map
 * builds up uid, paypwd, newpaypwd and renewpaypwd, so the final request carries the old password,
 * the new one and its confirmation. After the final acceptance it opens PersonalActivity and
 * closes.
 */
package com.dream.www.module.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.customview.PasswordInputView;
import com.dream.www.module.setting.presenter.NicknamePresenter;
import com.dream.www.module.setting.view.NicknameView;
import com.dream.www.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 修改支付密码
 */
public class ModifyPayPwdActivity extends BaseActivity implements NicknameView {

    private PasswordInputView pwdInput;
    private TextView hintText;
    private NicknamePresenter presenter;
    private Map<String, String> params;
    /**
     * Current step; only "one", "two" and "three" are checked anywhere.
     */
    private String step = "one";
    /**
     * Holds the first new entry so step "three" can compare the confirmation against it.
     */
    private String firstPassword = "";

    /**
     * Clears the input from a posted message instead of inside onTextChanged; msg.what is not
     * read, so the 0x100 sent below only triggers the clear.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pwdInput.setText("");
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.acitvity_setpaypwd);
        setTitle("支付密码修改");
        hintText = findViewById(R.id.tv_type_pwd);
        pwdInput = findViewById(R.id.ed_pwd);
        hintText.setText("请输入旧的6位支付密码");
    }

    @Override
    protected void initData() {
        presenter = new NicknamePresenter(this, this);
    }

    @Override
    protected void initListeners() {
        params = new HashMap<>();
        params.put("uid", prefs.get("id"));
    }

    @Override
    protected void initExtras() {
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = pwdInput.getText().toString();
                // Only a full six-character entry acts; clearing the field also fires this with
                // length 0, which is ignored.
                if (pwd.length() == 6) {
                    if ("one".equals(step)) {
                        //支付密码验证
                        params.put("paypwd", pwd);
                        presenter.modifyPayPwd(params);
                    } else if ("two".equals(step)) {
                        //支付密码设置
                        firstPassword = pwd;
                        // No request here: step "two" only stores the new password and moves to
                        // confirmation.
                        params.put("newpaypwd", pwd);
                        step = "three";
                        hintText.setText("请确认新的6位支付密码");
                        handler.sendEmptyMessage(0x100);
                    } else if ("three".equals(step)) {
                        //确认新支付密码
                        if (firstPassword.equals(pwd)) {
                            params.put("renewpaypwd", pwd);
                            presenter.modifyPayPwd(params);
                        } else {
                            step = "two";
                            hintText.setText("请输入新的6位支付密码");
                            handler.sendEmptyMessage(0x100);
                            ToastUtils.show(context, "两次密码输入不一致,请重新输入");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onPayPwdAccepted() {
        // Called after the server accepts; in step "one" that means the old password passed.
        if ("one".equals(step)) {
            step = "two";
            pwdInput.setText("");
            hintText.setText("请输入新的6位支付密码");
        } else if ("two".equals(step)) {
            step = "three";
            pwdInput.setText("");
            hintText.setText("请确认新的6位支付密码");
        } else if ("three".equals(step)) {
            //设置密码成功，跳转到个人资料
            Intent intent = new Intent(context, PersonalActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showError(int code, String msg) {
        // A 200 is ignored; any other code clears the input, and in step "three" it drops both
        // new-password keys and returns to step "two", while paypwd stays.
        if (code != 200) {
            ToastUtils.show(context, msg);
            pwdInput.setText("");
            if ("three".equals(step)) {
                step = "two";
                pwdInput.setText("");
                hintText.setText("请输入新的6位支付密码");
                params.remove("renewpaypwd");
                params.remove("newpaypwd");
            }
        }
    }

    @Override
    public void showNetworkError(String errMsg) {
        // Clears the input so the six-character trigger can fire again on the next attempt.
        ToastUtils.show(context, errMsg);
        pwdInput.setText("");
    }
}
