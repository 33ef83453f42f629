/*
 * Recovers the pay password in two server calls. It first sends the name and ID number, with type
 * "4" and the stored uid, to request an SMS. It then posts the typed SMS code, together with the
 * same identity, to verify it. Two maps carry these requests: params for sending the SMS,
 * including any picture-code answer, and verifyParams for verification; submitIdentity fills both,
 * so verification only carries the identity after an SMS request. Codes 1015 and 1016 open a
 * picture-code dialog. Success, or a failure with code 200, opens SetPayPwdActivity, and the
 * EventBus flag "findpaypwd" closes the screen.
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
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.customview.MsgVerifyDialog;
import com.dream.www.customview.TimeCountBtn;
import com.dream.www.module.setting.presenter.MsgDetailPresenter;
import com.dream.www.module.setting.view.MsgDetailView;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 找回支付密码
 */
public class FindPayPwdActivity extends BaseActivity implements View.OnClickListener, MsgVerifyDialog.OnVerifyListener, MsgDetailView {

    /**
     * 姓名
     */
    private EditText nameEdit;
    /**
     * 身份证号
     */
    private EditText cardEdit;
    /**
     * 验证码
     */
    private EditText codeEdit;
    /**
     * 获取短信按钮
     */
    private TimeCountBtn countButton;
    private Button findButton;
    /**
     * 手机号
     */
    private TextView phoneText;

    /**
     * 短信验证码
     */
    private String smsCode;
    /**
     * 用户身份证号
     */
    private String idCard;
    /**
     * 用户姓名
     */
    private String realName;
    /**
     * 验证id
     */
    private String verifyId;
    private MsgDetailPresenter presenter;
    /**
     * 图片验证码dialog
     */
    private MsgVerifyDialog verifyDialog;
    /**
     * Body for sendSms: type, uid and identity, plus verify and verify_id after a picture prompt.
     */
    private Map<String, String> params;
    /**
     * 提交短信验证码时的参数
     */
    private Map<String, String> verifyParams;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_findpaypwd);
        setTitle("支付密码找回");
        EventBus.getDefault().register(this);
        nameEdit = findViewById(R.id.ed_name);
        cardEdit = findViewById(R.id.ed_user_card);
        codeEdit = findViewById(R.id.ed_msg_code);
        countButton = findViewById(R.id.btn_msg);
        findButton = findViewById(R.id.btn_find);
        phoneText = findViewById(R.id.tv_user_tel);
        // Sets the countdown button's text color from a color resource.
        countButton.setBtnTextColor(R.color.baseColor);
    }

    @Override
    protected void initData() {
        presenter = new MsgDetailPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        // The stored user id goes into both request maps, since both server calls send it.
        String uid = prefs.get("id");
        verifyParams = new HashMap<>();
        verifyParams.put("uid", uid);
        params = new HashMap<>();
        params.put("type", "4");
        params.put("uid", uid);
        verifyDialog = new MsgVerifyDialog(context);
        verifyDialog.setOnVerifyListener(this);
    }

    @Override
    protected void initExtras() {
        findButton.setOnClickListener(this);
        countButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:
                //获取短信验证码
                submitIdentity();
                break;
            case R.id.btn_find:
                //提交验证
                smsCode = codeEdit.getText().toString();
                // Empty is checked first, so the user gets a specific prompt before the format
                // check.
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show(context, "请输入验证码");
                    return;
                }
                if (!Validator.isVerifyCode(smsCode)) {
                    ToastUtils.show(context, "验证码格式有误");
                    return;
                }
                // verifyParams already holds uid, and the name and ID number if submitIdentity
                // ran; the SMS code is added last.
                verifyParams.put("sms", smsCode);
                presenter.verifySms(verifyParams);
                break;
        }
    }

    private void submitIdentity() {
        // Both fields are read without trimming, so spaces count as content.
        realName = nameEdit.getText().toString();
        idCard = cardEdit.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(this, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(this, "请输入身份证号");
            return;
        }
        // Rejects only when the length is not 15 and Validator.isIdCard also fails: any
        // 15-character value passes, while an 18-character value must satisfy isIdCard.
        if (idCard.length() != 15 && !Validator.isIdCard(idCard)) {
            ToastUtils.show(this, "身份证号格式不对");
            return;
        }
        // The identity goes into both maps, so the later verify call repeats what the SMS request
        // sent.
        params.put("id_card_name", realName);
        params.put("id_card_no", idCard);
        verifyParams.put("id_card_name", realName);
        verifyParams.put("id_card_no", idCard);
        presenter.sendSms(params);
    }

    @Override
    public void submitCode(String code) {
        // Adds the typed picture code and the verifyId stored by onWarning, then asks for the SMS
        // again.
        params.put("verify", code);
        params.put("verify_id", verifyId);
        presenter.sendSms(params);
    }

    @Override
    public void refreshCode() {
        // Drops the old answer and id, so the resend carries only type, uid and identity.
        params.remove("verify");
        params.remove("verify_id");
        presenter.sendSms(params);
    }

    @Override
    public void onSmsSent(MsgBean.MsgData msgData) {
        // The dialog is open only after a picture prompt, so it is closed once the SMS goes out.
        if (verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        phoneText.setVisibility(View.VISIBLE);
        // Shows the mobile number returned by the server, not a typed one, then starts the resend
        // countdown.
        phoneText.setText("发送验证码至" + msgData.mobile);
        countButton.start();
    }

    @Override
    public void onWarning(int code, MsgBean.MsgData data, String message) {
        // 1015 opens the picture dialog without a toast; other codes with a message show it and
        // clear the dialog input.
        if (!TextUtils.isEmpty(message) && code != 1015) {
            ErrorToastUtils.show(context, message);
            if (verifyDialog != null) {
                verifyDialog.clearInput();
            }
        }
        if (code == 1015 || code == 1016) {
            String imgData = data.verify_img;
            verifyId = data.verify_id;
            // The part after "base64," is decoded, e.g. "data:image/png;base64,AAA" gives split[1]
            // = "AAA"; the dialog opens only if a bitmap results.
            String[] split = imgData.split("base64,");
            Bitmap bitmap = decodeBase64Image(split[1]);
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
    public void showNetworkError(String msg) {
        ErrorToastUtils.show(context, msg);
    }

    @Override
    public void onSmsVerified() {
        // Passes the SMS code, ID number and name on, with entrance "findpwd".
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        intent.putExtra("entrance", "findpwd");
        intent.putExtra("sms", smsCode);
        intent.putExtra("userCard", idCard);
        intent.putExtra("id_card_name", realName);
        startActivity(intent);
    }

    @Override
    public void showFailure(int code, String msg) {
        // A 200 in the failure callback is still treated as a pass, but this path adds type "one"
        // and no name, unlike onSmsVerified.
        if (code == 200) {
            Intent intent = new Intent(context, SetPayPwdActivity.class);
            intent.putExtra("entrance", "findpwd");
            intent.putExtra("type", "one");
            intent.putExtra("sms", smsCode);
            intent.putExtra("userCard", idCard);
            startActivity(intent);
            return;
        }
        // Any other code just shows the message and stays on this screen.
        ToastUtils.show(context, msg);
    }

    @Override
    public void showVerifyNetworkError(String msg) {
        ToastUtils.show(context, msg);
    }

    public Bitmap decodeBase64Image(String code) {
        if (code == null) {
            return null;
        }
        // BitmapFactory.decodeByteArray returns null for bytes that are not an image.
        byte[] bytes = Base64.decode(code, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        // Closes this screen when the pay password flow posts the flag "findpaypwd".
        if ("findpaypwd".equals(eventBean.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, releasing this activity from the bus.
        EventBus.getDefault().unregister(this);
    }
}
