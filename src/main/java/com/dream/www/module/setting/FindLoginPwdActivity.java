/*
 * Lets a user ask for an SMS code to recover the login password. It checks the typed phone number
 * and sends it through the presenter with a fixed type of "2". If the server answers with code
 * 1015 or 1016 instead, it decodes the returned base64 picture into the verify dialog. The
 * dialog's submitCode and refreshCode then resend the same shared params map, with or without the
 * picture answer. Once the SMS is sent it opens RegisterMsgCodeActivity with the phone number, and
 * it closes itself when an EventBus event with flag "setnewloginpwd" arrives.
 */
package com.dream.www.module.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.customview.MsgVerifyDialog;
import com.dream.www.module.login.RegisterMsgCodeActivity;
import com.dream.www.module.setting.presenter.MsgListPresenter;
import com.dream.www.module.setting.view.MsgListView;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc 找回登录密码
 */
public class FindLoginPwdActivity extends BaseActivity implements MsgVerifyDialog.OnVerifyListener, MsgListView {

    /**
     * 图片验证码dialog
     */
    private MsgVerifyDialog verifyDialog;
    /**
     * 手机号
     */
    private EditText phoneEdit;
    private Button getCodeButton;
    private MsgListPresenter presenter;
    /**
     * Request body shared by the button, submitCode and refreshCode, so type and the last mobile
     * are carried into every resend.
     */
    private Map<String, String> params;
    /**
     * Last phone number that passed validation, later passed on to the code-entry screen.
     */
    private String mobile;
    /**
     * 图片验证码ID
     */
    private String verifyId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_findloginpwd);
        setTitle("找回登录密码");
        // Registered here and unregistered in onDestroy so onMessageEvent can close this screen.
        EventBus.getDefault().register(this);
        phoneEdit = findViewById(R.id.ed_telphone);
        getCodeButton = findViewById(R.id.btn_get_code);
    }

    @Override
    protected void initData() {
        presenter = new MsgListPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        verifyDialog = new MsgVerifyDialog(context);
        verifyDialog.setOnVerifyListener(this);
        // params is created here, so the click handler and dialog callbacks depend on
        // initListeners having run first.
        params = new HashMap<>();
        params.put("type", "2");
    }

    @Override
    protected void initExtras() {
        // Sets the same listener initListeners already set, and depends on verifyDialog already
        // existing.
        verifyDialog.setOnVerifyListener(this);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so stray spaces around the number do not fail Validator.isMobile.
                mobile = phoneEdit.getText().toString().trim();
                if (!Validator.isMobile(mobile)) {
                    ToastUtils.show(context, "手机号格式不对");
                    return;
                }
                // Overwrites any earlier number, while picture-code keys from an earlier attempt
                // stay in the map.
                params.put("mobile", mobile);
                presenter.sendSms(params);
            }
        });

    }

    @Override
    public void submitCode(String code) {
        // Adds the user's answer and the verifyId stored by onWarning, then resends the SMS
        // request.
        params.put("verify", code);
        params.put("verify_id", verifyId);
        presenter.sendSms(params);
    }

    @Override
    public void refreshCode() {
        // Removes the old answer and its id before resending, so only type and mobile go to the
        // presenter.
        params.remove("verify");
        params.remove("verify_id");
        presenter.sendSms(params);
    }

    @Override
    public void onSmsSent(MsgBean.MsgData data) {
        // The dialog is open only after a picture prompt, so it is closed before moving on.
        if (verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        Intent intent = new Intent(context, RegisterMsgCodeActivity.class);
        intent.putExtra("type", "findloginpwd");
        intent.putExtra("telPhone", mobile);
        startActivity(intent);
    }

    @Override
    public void onWarning(int code, MsgBean.MsgData data, String message) {
        // Code 1015 gets no toast and only opens the picture dialog; any other code with a message
        // shows it and clears the dialog input.
        if (!TextUtils.isEmpty(message) && code != 1015) {
            ErrorToastUtils.show(context, message);
            if (verifyDialog != null) {
                verifyDialog.clearInput();
            }
        }
        // For 1015 or 1016 the image string is split on "base64,", and only the part after it is
        // decoded, e.g. "data:image/png;base64,AAA" gives split[1] = "AAA".
        if (code == 1015 || code == 1016) {
            String imgData = data.verify_img;
            verifyId = data.verify_id;
            String[] split = imgData.split("base64,");
            Bitmap bitmap = decodeBase64Image(split[1]);
            // The dialog opens only when the bytes decode into a bitmap; otherwise nothing is
            // shown.
            if (bitmap != null) {
                verifyDialog.show();
                verifyDialog.setCodeImage(bitmap);
            }
        }
    }

    @Override
    public void showError(int code, String msg) {
        ErrorToastUtils.show(context, msg);
    }

    @Override
    public void showNetworkError(String errMsg) {
        ErrorToastUtils.show(context, errMsg);
    }

    public Bitmap decodeBase64Image(String code) {
        if (code == null) {
            return null;
        }
        // BitmapFactory.decodeByteArray returns null for bytes that are not an image, which the
        // caller checks.
        byte[] bytes = Base64.decode(code, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        //设置登录密码完成，退出当前界面
        if ("setnewloginpwd".equals(eventBean.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the bus does not keep a reference to this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
