/*
 * Collects the six-character pay password for a withdrawal and submits it with the amount through
 * WithdrawPresenter. The amount and bank details come as extras from RetreatActivity. The request
 * is sent as soon as the password field holds six characters, and a success opens
 * RetreatOkActivity with the new record id. Errors clear the field and count toward a reset prompt
 * after three failures. Like the form screen, it finishes on the "retreatok" event.
 */
package com.dream.www.module.dmoney;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.WidthdrawBean;
import com.dream.www.customview.ActionDialog;
import com.dream.www.module.dmoney.presenter.WithdrawPresenter;
import com.dream.www.module.dmoney.callback.WithdrawView;
import com.dream.www.module.setting.FindPayPwdActivity;
import com.dream.www.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetreatPwdActivity extends BaseActivity implements ActionDialog.OnDialogViewClickListener,WithdrawView {
    private TextView retreatMoneyText;
    private ImageView bankLogoView;
    private TextView bankNameText;
    private EditText pwdInput;
    private Map<String,String> params;
    private ActionDialog resetDialog;
    /**
     * Counts error callbacks whose code is not 200; it is only ever increased, so once it reaches
     * 3 every later error reopens the reset dialog.
     */
    private int failCount = 0;
    private WithdrawPresenter presenter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_retreatpwd);
        setTitle("输入支付密码");
        EventBus.getDefault().register(this);
        retreatMoneyText = (TextView) findViewById(R.id.tv_retreat_money);
        bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        pwdInput = (EditText) findViewById(R.id.ed_pwd);
    }

    @Override
    protected void initData() {
        presenter = new WithdrawPresenter(this,this);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        String bankName = intent.getStringExtra("bankName");
        String bankNo = intent.getStringExtra("bankNo");
        String bankLogo = intent.getStringExtra("bankLogo");
        String amount = intent.getStringExtra("amount");
        Glide.with(context).load(bankLogo).into(bankLogoView);
        bankNameText.setText(bankName+"("+bankNo+")");
        // The amount is expected as a whole-number string because ".00" is appended, so "30" shows
        // as ¥30.00.
        retreatMoneyText.setText("¥"+amount+".00");

        params = new HashMap<>();
        // Parsed again and cast to int, so "30" is sent as "30" and "30.5" would be sent as "30".
        params.put("amount",""+(int) Float.parseFloat(amount));
        params.put("uid", prefs.getString("id"));
    }

    @Override
    protected void initExtras() {
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String pwd = pwdInput.getText().toString();
                // Fires on each change that leaves exactly six characters, so each completed
                // password sends one request. Clearing the field after an error gives length 0 and
                // sends nothing. The password is stored in the shared params and replaced on each
                // attempt.
                if (pwd.length() == 6){
                    params.put("paypassword",pwd);
                    presenter.submitWithdraw(params);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //重置支付密码
    private void showResetDialog(){
        // Reuses the bank-binding dialog layout with its texts replaced, so its button ids are the
        // ones handled in OnDialogViewClick.
        resetDialog = new ActionDialog(this,R.layout.dialog_addbank,new int[]{R.id.iv_close_dialog,R.id.tv_sure,R.id.tv_cancle});
        resetDialog.setListener(this);
        resetDialog.show();
        resetDialog.setTextById(R.id.tv_content,"您已输错3次交易密码\n是否需要重置？");
        resetDialog.setTextById(R.id.tv_sure,"立即重置");
        resetDialog.setTextById(R.id.tv_cancle,"我再试试");
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View dialogView) {
        switch (dialogView.getId()){
            case R.id.tv_cancle:
                resetDialog.dismiss();
                break;
            case R.id.iv_close_dialog:
                resetDialog.dismiss();
                break;
            case R.id.tv_sure://找回支付密码
                resetDialog.dismiss();
                // The dialog is dismissed before leaving, and this screen stays open.
                startActivity(new Intent(context, FindPayPwdActivity.class));
                break;
        }
    }

    @Override
    public void onWithdrawResult(WidthdrawBean data) {
        Intent intent = new Intent(context,RetreatOkActivity.class);
        // This screen stays open until RetreatOkActivity pauses and posts "retreatok".
        intent.putExtra("id",data.result.id);
        startActivity(intent);
    }

    @Override
    public void onError(int code, String msg) {
        pwdInput.setText("");
        ToastUtils.show(context,msg);
        // An error with code 200 shows its message and clears the input without being counted; any
        // other code counts. The check below still runs, so after three counted failures even a
        // code-200 error shows the dialog.
        if (code != 200){
            failCount++;
        }
        //输错3次后提示重置密码
        if (failCount >= 3){
            showResetDialog();
        }
    }

    @Override
    public void onMessage(String msg) {
        // Clearing lets the user type the password again; the empty text does not trigger a
        // submit.
        pwdInput.setText("");
        ToastUtils.show(context,msg);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        if ("retreatok".equals(event.flag)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
