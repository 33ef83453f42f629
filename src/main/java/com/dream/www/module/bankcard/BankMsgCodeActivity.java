/*
 * Checks the SMS code and binds the card. On full code entry it sends bindCard and, after 3 s,
 * begins polling queryRecharge with userParams once a second, up to 10 queries. Success can come
 * from onBindSuccess, onBindError code 200, onRechargeLoaded or onRechargeError code 200, and the
 * pending flag lets only the first open SetPayPwdActivity and finish. Resending the SMS swaps the
 * new order id into every map.
 */
package com.dream.www.module.bankcard;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.BankBindBean;
import com.dream.www.bean.BankSmsBean;
import com.dream.www.bean.CardBinBean;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.RechargeBean;
import com.dream.www.commons.MapHolder;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.PasswordView;
import com.dream.www.customview.TimeButton;
import com.dream.www.module.bankcard.presenter.BankCardPresenter;
import com.dream.www.module.bankcard.view.BankBindView;
import com.dream.www.module.setting.SetPayPwdActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankMsgCodeActivity extends BaseActivity implements View.OnClickListener, PasswordView.PasswordListener,
        ActionDialog.OnDialogViewClickListener, BankBindView {

    private TextView phoneText;
    private PasswordView codeInput;
    private TimeButton resendButton;
    private BankCardPresenter presenter;
    /**
     * params is assigned smsParams, so both names share one map: sms, key and channel added for
     * binding also ride along in later resend requests. userParams holds only id and uid, for the
     * polls.
     */
    private Map<String, String> params, smsParams, userParams;
    /**
     * Reset on each code entry; pollRunnable stops reposting once it reaches 10.
     */
    private int retryCount = 0;//绑卡结果查询次数
    private String phone;
    /**
     * Order id from the SMS step; replaced in onSmsSent on every resend.
     */
    private String orderId = "";
    private ActionDialog dialog;
    private String goodsId;
    /**
     * True until the first success path runs; it keeps SetPayPwdActivity from being started twice
     * when the bind reply and a poll both report success.
     */
    private boolean pending = true;
    private String addBank;
    private String key;
    private String channel;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bankmsgcode);
        setTitle("填写验证码");
        EventBus.getDefault().register(this);
        phoneText = (TextView) findViewById(R.id.tv_tel_num);
        codeInput = (PasswordView) findViewById(R.id.ed_msg_code);
        resendButton = (TimeButton) findViewById(R.id.btn_msg_again);
    }

    @Override
    protected void initData() {
        presenter = new BankCardPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        codeInput.setPasswordListener(this);
        resendButton.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {
        Intent intent = getIntent();
        MapHolder holder = (MapHolder) intent.getSerializableExtra("map");
        key = intent.getStringExtra("key");
        channel = intent.getStringExtra("channel");
        smsParams = holder.getMap();

        phone = smsParams.get("mobile");
        goodsId = smsParams.get("goods_id");

        addBank = intent.getStringExtra("addbank");
        params = smsParams;
        orderId = smsParams.get("id");
        userParams = new HashMap<>();
        userParams.put("id", orderId);
        userParams.put("uid", prefs.getString("id"));
        // Groups the number 3-4-rest for display, e.g. "13812345678" becomes "138 1234 5678".
        String phone_start = phone.substring(0, 3);
        String phone_mid = phone.substring(3, 7);
        String phone_end = phone.substring(7, phone.length());
        String trueTel = phone_start + " " + phone_mid + " " + phone_end;
        phoneText.setText(trueTel);

        // Used for the code-1100 replies; its OK button requests a new SMS.
        dialog = new ActionDialog(context, R.layout.dialog_order_msg, new int[]{R.id.tv_ok, R.id.iv_dialog_close});
        dialog.setListener(this);
        if (TextUtils.isEmpty(addBank)) {
            AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_BIND_CARD_SMS);
        } else {
            AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_ADD_CARD_SMS);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg_again:
                // The resend answer arrives in onSmsSent, which replaces the order id used by the
                // next bind and polls.
                presenter.sendSms(smsParams);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPasswordComplete(String password) {
        // An invalid code only shows a toast; no request is sent and polling is not started.
        if (!Validator.isSmsCode(password)) {
            ToastUtils.show(context, "验证码格式有误");
        } else {
            showLoading();
            params.put("sms", password);

            if (!TextUtils.isEmpty(key)) {
                params.put("key", key);
            }

            if (!TextUtils.isEmpty(channel)) {
                params.put("channel", channel);
            }
            retryCount = 0;//计数器归0
            // Polling and the bind request run side by side. Example timing: queries at about 3,
            // 4, … 12 s, which makes 10, unless a success or error path removes the runnable
            // first.
            handler.postDelayed(pollRunnable, 3000);
            presenter.bindCard(params);
        }
    }

    @Override
    public void onBindSuccess(BankBindBean bean) {
        // This path uses the id from bean.result; the other success paths use orderId.
        if (pending) {
            dismissLoading();
            handler.removeCallbacks(pollRunnable);
            pending = false;
            ToastUtils.show(this, "绑卡成功");
            Intent intent = new Intent(this, SetPayPwdActivity.class);
            intent.putExtra("entrance", "setnewpwd");
            intent.putExtra("settype", "addbank");
            intent.putExtra("id", bean.result);
            if (!TextUtils.isEmpty(addBank)) {
                intent.putExtra("addbank", "addbank");
            }
            if (!TextUtils.isEmpty(goodsId)) {
                intent.putExtra("goods_id", goodsId);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBindError(int code, String msg) {
        // Loading is dismissed before branching, so every code below ends the spinner.
        dismissLoading();
        // Code 200 counts as success. Polling is not removed here, but onDestroy removes it once
        // finish() runs.
        if (code == 200) {
            if (pending) {
                pending = false;
                ToastUtils.show(this, "绑卡成功");
                Intent intent = new Intent(this, SetPayPwdActivity.class);
                intent.putExtra("entrance", "setnewpwd");
                intent.putExtra("settype", "addbank");
                intent.putExtra("id", orderId);
                if (!TextUtils.isEmpty(addBank)) {
                    intent.putExtra("addbank", "addbank");
                }
                if (!TextUtils.isEmpty(goodsId)) {
                    intent.putExtra("goods_id", goodsId);
                }
                startActivity(intent);
                finish();
            }
        } else {
            // Code 1100 shows the server text in the dialog. Other codes clear the entry so a
            // retyped code calls onPasswordComplete again.
            if (code == 1100) {
                dialog.show();
                dialog.setTextById(R.id.tv_msg, "" + msg);
            } else {
                codeInput.clear();
                ToastUtils.show(context, msg);
            }
        }
    }

    @Override
    public void onBindFailure(String msg) {
        dismissLoading();
        codeInput.clear();
        ToastUtils.show(this, msg);
    }


    @Override
    public void onSmsSent(BankSmsBean.BankSmsData bean) {
        // All three holders are updated, so later binds and polls use the order from the latest
        // SMS.
        orderId = bean.id;
        userParams.put("id", bean.id);
        params.put("id", bean.id);
    }

    @Override
    public void onSmsFailure(String msg) {
        ToastUtils.show(this, msg);
    }


    @Override
    public void onRechargeLoaded(RechargeBean.RechargeData bean) {
        // A successful poll ends the flow as onBindSuccess does, but passes orderId as "id".
        if (pending) {
            dismissLoading();
            handler.removeCallbacks(pollRunnable);
            pending = false;
            ToastUtils.show(this, "绑卡成功");
            Intent intent = new Intent(this, SetPayPwdActivity.class);
            intent.putExtra("entrance", "setnewpwd");
            intent.putExtra("settype", "addbank");
            intent.putExtra("id", orderId);
            if (!TextUtils.isEmpty(addBank)) {
                intent.putExtra("addbank", "addbank");
            }
            if (!TextUtils.isEmpty(goodsId)) {
                intent.putExtra("goods_id", goodsId);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRechargeError(int code, String msg) {
        // pollRunnable removes pending copies of itself before reposting, so this extra post does
        // not double the poll rate; the 10-query cap still applies.
        if (code == 1011) {
            handler.postDelayed(pollRunnable, 1000);
        } else {
            // 1100 stops polling and shows the dialog; 200 is handled as success; any other code
            // stops polling with a toast.
            if (code == 1100) {
                dismissLoading();
                handler.removeCallbacks(pollRunnable);
                dialog.show();
                dialog.setTextById(R.id.tv_msg, "" + msg);
            } else {
                if (code == 200) {
                    handler.removeCallbacks(pollRunnable);
                    if (pending) {
                        dismissLoading();
                        handler.removeCallbacks(pollRunnable);
                        pending = false;
                        ToastUtils.show(this, "绑卡成功");
                        Intent intent = new Intent(this, SetPayPwdActivity.class);
                        intent.putExtra("entrance", "setnewpwd");
                        intent.putExtra("settype", "addbank");
                        intent.putExtra("id", orderId);
                        if (!TextUtils.isEmpty(addBank)) {
                            intent.putExtra("addbank", "addbank");
                        }
                        if (!TextUtils.isEmpty(goodsId)) {
                            intent.putExtra("goods_id", goodsId);
                        }
                        startActivity(intent);
                        finish();
                    }
                } else {
                    handler.removeCallbacks(pollRunnable);
                    ToastUtils.show(context, msg);
                }
            }
        }
    }

    @Override
    public void onRechargeFailure(String msg) {
        // A failed poll request ends polling; only a new code entry restarts it.
        handler.removeCallbacks(pollRunnable);
        ToastUtils.show(context, msg);
    }

    @Override
    public void onCardBinLoaded(CardBinBean.CardBinData bean) {

    }

    @Override
    public void onCardBinFailure(String msg) {

    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // OK requests a fresh SMS with the shared map; close only dismisses.
                presenter.sendSms(smsParams);
                break;
            case R.id.iv_dialog_close:
                this.dialog.dismiss();
                break;
            default:
                break;
        }
    }

    //_________________轮询绑卡结果，最多10次________________________

    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (retryCount < 10) {
                // Removing first keeps at most one queued copy, even when onPasswordComplete or
                // onRechargeError also posted one. Once retryCount hits 10, nothing reposts and
                // the chain ends.
                handler.removeCallbacks(pollRunnable);
                retryCount++;
                presenter.queryRecharge(userParams);
                handler.postDelayed(pollRunnable, 1000);
            }
        }
    };

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        if ("setpaypwd".equals(eventBean.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued polls are dropped so none reaches the presenter after the screen is gone.
        handler.removeCallbacks(pollRunnable);
        EventBus.getDefault().unregister(this);
    }
}
