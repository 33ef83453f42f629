/*
 * Runs the deposit withdrawal form. It shows the user's total, usable and frozen deposit, lets the
 * user type an amount or fill in the whole usable amount, and passes a valid amount plus the bank
 * card to RetreatPwdActivity for the pay password. On each onResume it asks AssetSettingPresenter
 * for assets and settings. onAssetsLoaded, onSetInfoLoaded and onBankLoaded fill shared fields
 * (useableDeposit, useableWithdrawDate, setPaypwdFlag and the bank name, number and logo), which
 * the text watcher and the click handler read later. Dialogs send the user to bind a card or set a
 * pay password when either is missing. The screen closes when a "retreatok" event arrives on
 * EventBus.
 */
package com.dream.www.module.dmoney;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.SetInfoBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.customview.ActionDialog;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.dmoney.presenter.AssetSettingPresenter;
import com.dream.www.module.dmoney.callback.SetInfoView;
import com.dream.www.module.setting.SetPayPwdActivity;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetreatActivity extends BaseActivity implements View.OnClickListener, ActionDialog.OnDialogViewClickListener, SetInfoView {
    private AssetSettingPresenter presenter;
    /**
     * Whole yuan, cut down from the server's string in onAssetsLoaded; zero or less switches the
     * screen to the no-deposit layout and skips the bank card request.
     */
    private long totalDeposit;
    /**
     * Amount that can be withdrawn now, cut to whole yuan like totalDeposit; it caps the typed
     * amount and decides whether the arrival time shows. It stays 0 until the first assets
     * response, so any earlier input is cleared with a toast.
     */
    private long useableDeposit;
    private TextView userMoneyText;
    private EditText moneyInput;
    private TextView backAllText;
    private TextView useableTimeText;
    private LinearLayout useRetreatLayout;
    private TextView useRetreatText;
    private TextView nextRetreatText;
    private Button okButton;
    /**
     * Request parameters shared by every presenter call from this screen; it holds only the user
     * id, set in initListeners, so it must exist before onResume starts the loads.
     */
    private Map<String, String> params;
    private ActionDialog addBankDialog;
    private ActionDialog ruleDialog;
    private ActionDialog payPwdDialog;
    private LinearLayout nextRetreatLayout;
    /**
     * "1" means a pay password exists; it is null until onSetInfoLoaded runs, so until then the
     * confirm button opens the set-password dialog.
     */
    private String setPaypwdFlag;
    private String bankName;
    private String bankCardNo;
    private String bankLogoUrl;
    private String freezeWithdrawDate;
    private String useableWithdrawDate;
    private ImageView bankLogoView;
    private TextView bankNameText;
    private LinearLayout hasDmoneyLayout;
    private LinearLayout noDmoneyLayout;
    private LinearLayout timeLayout;
    private ImageView questionIcon;
    private LinearLayout logoLayout;
    private LinearLayout nameLayout;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_retreat);
        setTitle("押金提现");
        // Paired with unregister in onDestroy; needed so onMessageEvent receives the "retreatok"
        // event.
        EventBus.getDefault().register(this);
        hasDmoneyLayout = (LinearLayout) findViewById(R.id.llay_has_dmoney);
        noDmoneyLayout = (LinearLayout) findViewById(R.id.llay_no_dmoney);
        userMoneyText = (TextView) findViewById(R.id.tv_user_money);
        moneyInput = (EditText) findViewById(R.id.ed_money);
        backAllText = (TextView) findViewById(R.id.tv_back_all);

        nextRetreatText = (TextView) findViewById(R.id.tv_next_retreat);
        nextRetreatLayout = (LinearLayout) findViewById(R.id.llay_next_retreat);

        useRetreatLayout = (LinearLayout) findViewById(R.id.llay_use_retreat);
        useRetreatText = (TextView) findViewById(R.id.tv_use_retreat);

        okButton = (Button) findViewById(R.id.btn_ok);

        timeLayout = (LinearLayout) findViewById(R.id.llay_time);
        useableTimeText = (TextView) findViewById(R.id.tv_useable_time);
        questionIcon = (ImageView) findViewById(R.id.iv_question);

        bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        logoLayout = (LinearLayout) findViewById(R.id.llay_logo);
        nameLayout = (LinearLayout) findViewById(R.id.llay_name);
    }

    @Override
    protected void initData() {
        presenter = new AssetSettingPresenter(this,this);
    }

    @Override
    protected void initListeners() {
        params = new HashMap<>();
        params.put("uid", prefs.getString("id"));
        String money = getIntent().getStringExtra("money");
        if (!TextUtils.isEmpty(money)){
            moneyInput.setText(""+money);
            // Moves the cursor to the end of the prefilled amount so further typing appends to it.
            moneyInput.setSelection(moneyInput.getText().toString().length());
        }

        // Built once and reused each time the question icon is tapped; both of its buttons only
        // dismiss it in OnDialogViewClick.
        ruleDialog = new ActionDialog(this,R.layout.dialog_back_rule,new int[]{R.id.tv_ok,R.id.iv_close});
        ruleDialog.setListener(this);
    }

    //显示绑定银行卡提示框
    private void showAddBankDialog(){
        // A new dialog is built on every call and replaces the field, so OnDialogViewClick always
        // dismisses the latest one; onAssetsLoaded calls this after every load with no bound card.
        addBankDialog = new ActionDialog(this,R.layout.dialog_addbank,new int[]{R.id.iv_close_dialog,R.id.tv_sure,R.id.tv_cancle});
        addBankDialog.setListener(this);
        addBankDialog.show();
        addBankDialog.setTextById(R.id.tv_content,"您需要先绑定银行卡用于押金提现");
        addBankDialog.setTextById(R.id.tv_sure,"立即绑卡");
        addBankDialog.setTextById(R.id.tv_cancle,"稍后再说");
        addBankDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back closes both the dialog and the screen, as in the cancel buttons; returning
                // false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    addBankDialog.dismiss();
                    RetreatActivity.this.finish();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes amounts, card and password state after the user
        // returns from the bank binding or password screens.
        presenter.loadUserAssets(params);
        presenter.loadSetInfo(params);
    }

    @Override
    protected void initExtras() {
        backAllText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        questionIcon.setOnClickListener(this);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                if (TextUtils.isEmpty(input)){
                    okButton.setEnabled(false);
                    timeLayout.setVisibility(View.GONE);
                } else{
                    // A leading zero is rejected by clearing the field; that setText runs this
                    // watcher again with empty text, which disables the button. Input such as
                    // "0.5" is cleared the same way.
                    if (input.startsWith("0")){
                        moneyInput.setText("");
                        timeLayout.setVisibility(View.GONE);
                        return;
                    }
                    timeLayout.setVisibility(View.VISIBLE);
                    // Decimal input is truncated, so "12.8" is treated as 12.
                    int money = (int) Float.parseFloat(input);
                    okButton.setEnabled(true);
                    if (useableDeposit > 0){
                        //金额为10的整数倍或全部可提现押金时显示到账时间
                        if (money%10 == 0 || (money == useableDeposit%10) || (money == useableDeposit)){
                            timeLayout.setVisibility(View.VISIBLE);
                            useableTimeText.setVisibility(View.VISIBLE);
                            String time = "预计"+ useableWithdrawDate +"到账";
                            useableTimeText.setText(time);
                        }else{
                            timeLayout.setVisibility(View.GONE);
                        }
                    }else{
                        useableTimeText.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);
                    }
                    // An amount above the usable deposit is replaced by it, and setText runs the
                    // watcher again: typing 50 with 35 usable becomes 35, which passes the check
                    // above and shows the date; the second pass stops there because 35 is not
                    // above 35. With nothing usable the field is cleared instead.
                    if (money > useableDeposit){
                        if (useableDeposit>0){
                            moneyInput.setText(""+useableDeposit);
                            moneyInput.setSelection((""+useableDeposit).length());
                        }else{
                            ToastUtils.show(context,"当前没有可预约提现的押金");
                            moneyInput.setText("");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok://提交提现请求
                // Only a confirmed pay password leads on to the password screen; otherwise a
                // dialog offers to set one.
                if ("1".equals(setPaypwdFlag)){
                    String inputMoneyStr = moneyInput.getText().toString().trim();
                    if (TextUtils.isEmpty(inputMoneyStr)){
                        ToastUtils.show(context,"请输入提现金额");
                        return;
                    }
                    // Truncated the same way as in the watcher, so "30.9" is treated as 30.
                    long inputMoney = (long) Float.parseFloat(inputMoneyStr);
                    if (useableDeposit<= 0){
                        ToastUtils.show(context,"当前无可提现金额");
                        return;
                    }
                    // Rejects the amount only when it is not a multiple of 10, not the remainder
                    // useableDeposit%10 and not the full usable amount; with 35 usable, 30, 5 and
                    // 35 are accepted and 12 is not.
                    if (inputMoney%10 != 0 && (useableDeposit%10 != inputMoney) && (useableDeposit != inputMoney)){
                        ToastUtils.show(context,"提现金额需为10的整数倍");
                        return;
                    }
                    Intent intent = new Intent(context,RetreatPwdActivity.class);
                    // Sent as a whole-yuan string; RetreatPwdActivity appends ".00" for display
                    // and parses it again. The bank extras come from onSetInfoLoaded and stay null
                    // if no card was returned.
                    intent.putExtra("amount",""+inputMoney);
                    intent.putExtra("bankName",bankName);
                    intent.putExtra("bankNo",bankCardNo);
                    intent.putExtra("bankLogo",bankLogoUrl);
                    startActivity(intent);
                }else{
                    // A new dialog is made on each tap and kept in the field so OnDialogViewClick
                    // can dismiss it.
                    payPwdDialog = new ActionDialog(RetreatActivity.this,R.layout.dialog_set_paypwd,new int[]{R.id.tv_do,R.id.iv_dialog_close});
                    payPwdDialog.setListener(RetreatActivity.this);
                    payPwdDialog.show();
                }
                break;
            case R.id.tv_back_all:
                // This setText also runs the watcher: with 0 usable, the text "0" starts with a
                // zero and is cleared, and the else branch below shows the toast.
                moneyInput.setText(""+useableDeposit);
                String text = moneyInput.getText().toString().trim();
                Selection.setSelection(moneyInput.getText(),text.length());
                if (useableDeposit > 0){
                    timeLayout.setVisibility(View.VISIBLE);
                    useableTimeText.setVisibility(View.VISIBLE);
                    String time = "预计"+ useableWithdrawDate +"到账";
                    useableTimeText.setText(time);
                }else{
                    ToastUtils.show(context,"当前无可提现金额");
                    timeLayout.setVisibility(View.GONE);
                    useableTimeText.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_question://提示
                ruleDialog.show();
                break;

        }
    }

    @Override
    public void onAssetsLoaded(UserAssetsBean.UserAssetsData data) {
        if (data != null){
            // Checked on every load, so the binding prompt comes back on each resume until the
            // server reports a bound card.
            if (!"1".equals(data.isBindcard)){
                showAddBankDialog();
            }
            // Server values are decimal strings cut to whole yuan, so "99.9" becomes 99; freeze
            // stays a float only to test whether it is above 0. The usable and frozen lines format
            // the raw strings, while the total line formats the truncated value.
            totalDeposit = (long) Float.parseFloat(data.total_deposit);
            float freeze = Float.parseFloat(data.freeze_deposit);
            useableDeposit = (long) Float.parseFloat(data.useable_deposit);
            userMoneyText.setText("" + MoneyUtils.format("" + totalDeposit));
            freezeWithdrawDate = data.freeze_withdraw_date;
            useableWithdrawDate = data.useable_withdraw_date;
            if (useableDeposit > 0) {
                useRetreatLayout.setVisibility(View.VISIBLE);
                useRetreatText.setText("当前可预约提现押金:" + MoneyUtils.format(data.useable_deposit) + "元");
                useableTimeText.setVisibility(View.VISIBLE);
            } else {
                // The layout stays visible when nothing is usable and shows a fixed zero amount
                // instead.
                useRetreatLayout.setVisibility(View.VISIBLE);
                useRetreatText.setText("当前可预约提现押金:0.00元");
                useableTimeText.setVisibility(View.GONE);
            }
            //下个月可退押金
            if (freeze > 0) {
                String freezeStr = MoneyUtils.format(data.freeze_deposit);
                nextRetreatLayout.setVisibility(View.VISIBLE);
                nextRetreatText.setText("有" + freezeStr + "元押金可下个月预约提现");
            } else {
                nextRetreatLayout.setVisibility(View.GONE);
            }
            // The bank card is requested only when there is some deposit; otherwise only the
            // empty-state layout shows.
            if (totalDeposit <= 0){
                noDmoneyLayout.setVisibility(View.VISIBLE);
                hasDmoneyLayout.setVisibility(View.GONE);
            }else{
                presenter.loadBankCards(params);
                hasDmoneyLayout.setVisibility(View.VISIBLE);
                noDmoneyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtils.show(context,msg);
    }

    @Override
    public void onMessage(String msg) {
        ToastUtils.show(context,msg);
    }

    @Override
    public void onSetInfoLoaded(SetInfoBean.SetInfoData data) {
        // Bank fields are overwritten only when a card is present; otherwise they keep their
        // earlier values.
        setPaypwdFlag = data.isSetPaypwd;
        SetInfoBean.BankInfo bankCard = data.bankcard;
        if (bankCard != null){
            bankName = bankCard.name;
            bankCardNo = bankCard.card_no;
            bankLogoUrl = bankCard.img;
        }
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        ToastUtils.show(context,msg);
    }

    @Override
    public void onWarning(String msg) {
        ToastUtils.show(context,msg);
    }

    @Override
    public void onBankLoaded(BankBean.BankData bank) {
        logoLayout.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        // Shows the bank name, then on a new line the card number in brackets.
        bankNameText.setText(bank.name+"\n储蓄卡("+bank.card_no+")");
        Glide.with(context).load(bank.img).into(bankLogoView);
    }

    @Override
    public void onPayFailed(int code, String msg) {
        // Code 200 in this callback hides the bank rows: the logo row is removed, while the name
        // row keeps its space.
        if (code == 200){
            logoLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPayMessage(String msg) {

    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View dialogView) {
        // One listener serves three dialogs. Their ids differ: the rule dialog uses tv_ok and
        // iv_close, the bank dialog uses tv_sure, tv_cancle and iv_close_dialog, and the password
        // dialog uses tv_do and iv_dialog_close.
        switch (dialogView.getId()){
            case R.id.tv_cancle://稍后绑卡
                addBankDialog.dismiss();
                // Declining to bind a card also leaves the withdrawal screen.
                finish();
                break;
            case R.id.tv_ok:
                ruleDialog.dismiss();
                break;
            case R.id.iv_close:
                ruleDialog.dismiss();
                break;
            case R.id.iv_close_dialog://取消绑卡
                addBankDialog.dismiss();
                finish();
                break;
            case R.id.tv_sure://确定绑卡
                // The screen stays open; onResume reloads the data when the user returns from
                // AddBankCardActivity.
                addBankDialog.dismiss();
                Intent intent = new Intent(context, AddBankCardActivity.class);
                intent.putExtra("addbank","addbank");
                startActivity(intent);
               break;
            case R.id.iv_dialog_close:
                payPwdDialog.dismiss();
                break;
            case R.id.tv_do:
                Intent pwdIntent = new Intent(context, SetPayPwdActivity.class);
                pwdIntent.putExtra("entrance", "setnewpwd");
                startActivity(pwdIntent);
                // This screen closes, so it starts fresh when the user comes back after setting
                // the password.
                RetreatActivity.this.finish();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        // RetreatOkActivity posts this flag from onPause, so the form closes once the success
        // screen is left.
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
