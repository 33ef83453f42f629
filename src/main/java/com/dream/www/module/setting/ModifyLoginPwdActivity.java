/*
 * Changes the login password. It reads the old, new and confirmation fields and checks each for
 * presence and format, and checks that new equals confirmation. It then sends uid, password and
 * newpassword through PasswordPresenter. Success, or an error callback with code 200, shows a
 * success toast and closes the screen.
 */
package com.dream.www.module.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.module.setting.presenter.PasswordPresenter;
import com.dream.www.module.setting.view.PasswordView2;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 登录密码修改
 */
public class ModifyLoginPwdActivity extends BaseActivity implements PasswordView2 {
    /**
     * 旧密码
     */
    private EditText oldPwdEdit;
    /**
     * 新密码
     */
    private EditText newPwdEdit;
    /**
     * 确认密码
     */
    private EditText confirmPwdEdit;
    /**
     * 确认按钮
     */
    private Button okButton;

    private PasswordPresenter presenter;
    private Map<String, String> params;

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_modifyloginpwd);
        setTitle("登录密码修改");
        oldPwdEdit = findViewById(R.id.ed_old_pwd);
        newPwdEdit = findViewById(R.id.ed_new_pwd);
        confirmPwdEdit = findViewById(R.id.ed_confirm_pwd);
        okButton = findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        presenter = new PasswordPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        // uid is set once from preferences; each submit overwrites the two password keys.
        params = new HashMap<>();
        params.put("uid", prefs.get("id"));
    }

    @Override
    protected void initExtras() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Values are trimmed, so leading or trailing spaces never reach the server.
        String old = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirm = confirmPwdEdit.getText().toString().trim();
        // Checks run in the order empty, format, then match, and the first failure returns with
        // its own toast; e.g. a blank confirm field stops before any format check.
        if (TextUtils.isEmpty(old)) {
            ToastUtils.show(context, "请填写旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(context, "请填写新密码");
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtils.show(context, "请填写确认密码");
            return;
        }
        // The old password is checked only for format here; this toast appears without asking the
        // server.
        if (!Validator.isPassword(old)) {
            ToastUtils.show(context, "旧密码错误");
            return;
        }
        if (!Validator.isPassword(newPwd)) {
            ToastUtils.show(context, "新密码格式错误");
            return;
        }
        if (!Validator.isPassword(confirm)) {
            ToastUtils.show(context, "确认密码格式错误");
            return;
        }

        // Compared after trimming, so "abc123 " and "abc123" count as equal.
        if (!newPwd.equals(confirm)) {
            ToastUtils.show(context, "两次新密码输入不一致");
            return;
        }
        // The old password goes under "password" and the new one under "newpassword".
        params.put("newpassword", newPwd);
        params.put("password", old);
        presenter.changePassword(params);

    }

    @Override
    public void onPasswordChanged() {
        ToastUtils.showSuccess(context, "修改成功");
        finish();
    }

    @Override
    public void showError(int code, String msg) {
        // 错误回调中的 200 也按修改成功处理
        if (code == 200) {
            ToastUtils.showSuccess(context, "修改成功");
            finish();
            return;
        }
        // Any other code shows the server message and keeps the screen open for another try.
        ToastUtils.show(context, msg);
    }

    @Override
    public void showNetworkError(String errMsg) {
        ToastUtils.show(context, errMsg);
    }
}
