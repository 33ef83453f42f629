/*
 * Runs the SMS-confirmed payment for renting coins, and for a goods purchase when a goods id is
 * passed in, then opens the matching result screen. initListeners builds requestParams from the
 * intent extras and asks the presenter for an SMS code; onRechargeMsgLoaded adds the order id to
 * both parameter maps. Entering a full code submits the payment and starts polling the order
 * through retryRunnable on the shared handler. Several presenter callbacks can report success, and
 * the pending flag lets only the first one navigate. Failure codes choose between more polling, a
 * dialog that offers a new code, or a toast.
 */
package com.dream.www.module.dmoney;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.RechargeBean;
import com.dream.www.bean.RechargeMsgBean;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.Loading;
import com.dream.www.customview.PasswordView;
import com.dream.www.customview.TimeButton;
import com.dream.www.module.dmoney.callback.RechargeView;
import com.dream.www.module.dmoney.presenter.RechargePresenter;
import com.dream.www.module.product.BuySuccessActivity;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.Validator;
import com.dream.www.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RentMoneyPwdActivity extends BaseActivity implements PasswordView.PasswordListener,
        ActionDialog.OnDialogViewClickListener, RechargeView {

    private ImageView bankLogoView;
    private PasswordView passwordView;
    private TimeButton sendAgainButton;
    private TextView dmoneyView;
    private TextView moneyView;
    private TextView bankNameView;
    /**
     * requestParams feeds the SMS and payment calls and gains "id", "sms" and "key" as the flow
     * goes on; authParams feeds only the order query and holds just "uid" and "id".
     */
    private Map<String, String> requestParams, authParams;
    private RechargePresenter presenter;
    private ActionDialog orderMsgDialog;
    /**
     * Kept for the code-200 success paths, which have no response data and open the result screen
     * with this id.
     */
    private String orderId;
    private String payKey;

    private String dmoneyValue;
    private String goodsId;
    private Loading loading;
    /**
     * Several callbacks can report success (onRechargeLoaded, onOrderQueried, and code 200 in
     * both failure callbacks). Only the first one while this is true navigates and finishes.
     */
    private boolean pending = true;
    private int retryCount = 0;
    private Handler handler = new Handler();
    // Re-submits the payment check every second, at most 10 times
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (retryCount < 10) {
                // Clearing first means a run scheduled twice, for example once here and once by
                // code 1011 in onPayFailed, leaves only one check pending.
                handler.removeCallbacks(retryRunnable);
                // retryCount is reset on every code entry, so each entry gets up to 10 checks.
                retryCount++;
                presenter.queryOrder(authParams);
                handler.postDelayed(retryRunnable, 1000);
            }
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_rentmoneypwd);
        setTitle("输入短信验证码");
        EventBus.getDefault().register(this);
        dmoneyView = (TextView) findViewById(R.id.tv_dmoney);
        moneyView = (TextView) findViewById(R.id.tv_money);
        bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        passwordView = (PasswordView) findViewById(R.id.ed_msg_code);
        sendAgainButton = (TimeButton) findViewById(R.id.btn_msg_again);
    }

    @Override
    protected void initData() {
        // initListeners calls presenter and reads views, so it needs initData and initViews to
        // have run before it.
        presenter = new RechargePresenter(this, this);
    }

    @Override
    protected void initListeners() {
        loading = new Loading(context);
        Intent it = getIntent();
        String money = it.getStringExtra("amount");
        dmoneyValue = it.getStringExtra("dmoney");
        it.getStringExtra("bank_id");
        String cardNo = it.getStringExtra("card_no");
        String image = it.getStringExtra("img");
        String name = it.getStringExtra("name");
        it.getStringExtra("id");
        String quickbuyId = it.getStringExtra("quickbuyId");
        payKey = it.getStringExtra("key");

        String periodId = it.getStringExtra("period_id");
        goodsId = it.getStringExtra("goods_id");
        String buyNum = it.getStringExtra("buy_num");
        String userId = prefs.get("id");
        authParams = new HashMap<>();
        requestParams = new HashMap<>();
        // The amount is sent as a whole number, and the cast drops the fraction: "100.50" is
        // parsed to 100.5 and sent as "100".
        requestParams.put("amount", (int) Float.parseFloat(money) + "");
        requestParams.put("sign", "android/1.0.0");
        requestParams.put("uid", userId);
        // The goods fields are added only for a purchase, and goodsId decides later which result
        // screen opens.
        if (!TextUtils.isEmpty(goodsId)) {
            requestParams.put("period_id", periodId);
            requestParams.put("goods_id", goodsId);
            requestParams.put("buy_num", buyNum);
        }
        if (!TextUtils.isEmpty(quickbuyId)) {
            requestParams.put("quickbuy_id", quickbuyId);
        }
        // authParams gets the order id only in onRechargeMsgLoaded, so queries made before the SMS
        // request answers carry just the user id.
        authParams.put("uid", userId);

        // Requesting the SMS code here also creates the order id that later calls depend on.
        presenter.loadRechargeMsg(requestParams);
        dmoneyView.setText("租赁" + dmoneyValue + "梦想币");
        moneyView.setText("¥" + MoneyUtils.format(money));
        Glide.with(context).load(image).into(bankLogoView);
        bankNameView.setText(name + "(" + cardNo + ")");
        orderMsgDialog = new ActionDialog(context, R.layout.dialog_order_msg, new int[]{R.id.tv_ok, R.id.iv_dialog_close});
        orderMsgDialog.setListener(this);
    }

    @Override
    protected void initExtras() {

        sendAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend reuses requestParams, so any "sms" or "key" from an earlier try is sent
                // again with it.
                presenter.loadRechargeMsg(requestParams);
            }
        });

        passwordView.setPasswordListener(this);
    }

    @Override
    public void onPasswordComplete(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(context, "请输入验证码");
        } else if (!Validator.isValidCode(content)) {
            ToastUtils.show(context, "验证码格式有误");
        } else {
            // The code is stored in requestParams, so a later submit or resend overwrites the
            // earlier value.
            requestParams.put("sms", content);
            retryCount = 0;
            // The first order check runs 3 s after submitting and each later one 1 s after the
            // previous, so with no other scheduling the checks fall at about 3 s, 4 s and so on to
            // 12 s.
            handler.postDelayed(retryRunnable, 3000);
            // The pay key is sent only when the intent supplied one.
            if (!TextUtils.isEmpty(payKey)) requestParams.put("key", payKey);
            loading.show();
            presenter.loadRecharge(requestParams);
        }
    }

    @Override
    public void onRechargeMsgLoaded(RechargeMsgBean.RechargeMsgData data) {
        orderId = data.id;
        // The same order id goes into both maps so the payment call and the order query refer to
        // the same order.
        requestParams.put("id", data.id);
        authParams.put("id", data.id);
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void onMessage(String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void onRechargeLoaded(RechargeBean.RechargeData data) {
        if (pending) {
            // Polling stops once the payment is confirmed.
            handler.removeCallbacks(retryRunnable);
            pending = false;
            final String id = data.id;
            // A plain rental opens the rent result at once; a purchase waits 3 s, posts an
            // "orderverify" event, and then opens the purchase result with the goods id.
            if (TextUtils.isEmpty(goodsId)) {
                if (loading.isShowing()) loading.dismiss();
                Intent intent = new Intent(context, RentSuccessActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loading.isShowing()) loading.dismiss();
                        EventBean eventBean = new EventBean("orderverify");
                        EventBus.getDefault().post(eventBean);
                        Intent intent = new Intent(context, BuySuccessActivity.class);
                        intent.putExtra("order_id", id);
                        intent.putExtra("goods_id", goodsId);
                        startActivity(intent);
                        finish();
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onRechargeFailed(int code, String msg) {
        // The loading spinner is dismissed for every outcome here, and code 200 is then treated as
        // success.
        if (loading.isShowing()) loading.dismiss();
        if (code == 200) {
            handler.removeCallbacks(retryRunnable);
            if (pending) {
                pending = false;
                Intent intent = null;
                // This path takes the id from the SMS step, not from a response, because a failure
                // callback carries no order data.
                if (TextUtils.isEmpty(goodsId)) {
                    intent = new Intent(context, RentSuccessActivity.class);
                    intent.putExtra("id", orderId);
                } else {
                    intent = new Intent(context, BuySuccessActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("goods_id", goodsId);
                }
                startActivity(intent);
                finish();
            }
        } else if (code == 1100) {
            orderMsgDialog.show();
            orderMsgDialog.setTextById(R.id.tv_msg, msg + "");
        } else {
            // Other codes clear the entered digits so the user can type the code again.
            passwordView.clear();
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void onPayMessage(String msg) {
        if (loading.isShowing()) loading.dismiss();
        ToastUtils.show(context, msg);
    }

    @Override
    public void onOrderQueried(final RechargeBean.RechargeData data) {
        // This is the same success handling as onRechargeLoaded, so the pending flag also guards
        // against one path firing after the other.
        if (pending) {
            // Polling stops once the order query confirms the payment.
            handler.removeCallbacks(retryRunnable);
            pending = false;
            String sn = data.sn;
            final String id = data.id;
            // The order serial number is only logged.
            LogUtils.log("=====", sn + "");
            if (TextUtils.isEmpty(goodsId)) {
                if (loading.isShowing()) loading.dismiss();
                Intent intent = new Intent(context, RentSuccessActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loading.isShowing()) loading.dismiss();
                        EventBus.getDefault().post(new EventBean("orderverify"));
                        Intent intent = new Intent(context, BuySuccessActivity.class);
                        intent.putExtra("order_id", id);
                        intent.putExtra("goods_id", goodsId);
                        startActivity(intent);
                        finish();
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onPayFailed(int code, String msg) {
        // Code 1011 means the order is not settled yet, so another check is queued 1 s later;
        // retryRunnable still stops after its 10th run.
        if (code == 1011) {
            handler.postDelayed(retryRunnable, 1000);
        } else if (code == 1100) {
            // Code 1100 stops polling and shows the message in the dialog that offers a new code.
            handler.removeCallbacks(retryRunnable);
            orderMsgDialog.show();
            orderMsgDialog.setTextById(R.id.tv_msg, msg + "");
        } else if (code == 200) {
            handler.removeCallbacks(retryRunnable);
            if (pending) {
                pending = false;
                if (loading.isShowing()) loading.dismiss();
                Intent intent = null;
                if (TextUtils.isEmpty(goodsId)) {
                    intent = new Intent(context, RentSuccessActivity.class);
                    intent.putExtra("id", orderId);
                } else {
                    intent = new Intent(context, BuySuccessActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("goods_id", goodsId);
                }
                startActivity(intent);
                finish();
            }
        } else {
            handler.removeCallbacks(retryRunnable);
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void onNotice(String msg) {
        // A notice from the presenter also ends polling.
        handler.removeCallbacks(retryRunnable);
        ToastUtils.show(context, msg);
    }

    @Override
    public void OnDialogViewClick(ActionDialog ad, View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // OK asks for a new SMS code with the current parameters.
                presenter.loadRechargeMsg(requestParams);
                break;
            case R.id.iv_dialog_close:
                orderMsgDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending order checks and the delayed move to the purchase result.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
