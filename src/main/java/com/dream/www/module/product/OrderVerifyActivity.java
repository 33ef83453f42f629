/*
 * Shows an order confirmation screen for a deposit payment on one goods period, built from the
 * intent extras the caller supplies, and lets the user switch between paying only the shortfall
 * left after balance coins or the full amount. Each resume asks the presenter for the user's bank
 * card; either showBank or showError then requests the payment method list, and showPayList
 * reapplies the current selection. Tapping pay sends type "1" methods to the card password or
 * add-card screen, and type "2" with pay_type "5" to a server order request whose answer starts
 * the Alipay SDK on a worker thread. mHandler turns that result into the success screen or a
 * toast. A five-minute countdown, the cancel button of the confirm dialog and matching EventBus
 * events close the screen.
 */
package com.dream.www.module.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.adapter.PaysAdapter;
import com.dream.www.bean.AliPayBean;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.PayListBean;
import com.dream.www.commons.AppManager;
import com.dream.www.commons.PayResult;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.CustomListView;
import com.dream.www.customview.countdown.CountDownManager;
import com.dream.www.customview.countdown.CountDownView;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.dmoney.RentMoneyPwdActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.product.presenter.PayPresenter;
import com.dream.www.module.product.view.PayListView;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderVerifyActivity extends Activity implements View.OnClickListener, ActionDialog.OnDialogViewClickListener, PayListView {

    /**
     * Message code shared by the pay thread, which sends it, and mHandler, which is the only place
     * that reads it.
     */
    private static final int PAY_RESULT_WHAT = 1;
    private LinearLayout titleBackLayout;
    private CountDownView countDownView;
    private ImageView productLogo;
    private TextView goodsNameView;
    private TextView goodsFlagView;
    private TextView totalNumView;
    private TextView hadNumView;
    private ImageView paySelectIcon;
    private TextView rentMoneyView;
    private TextView rentButton;
    private CustomListView payListView;
    private ImageView problemIcon;
    private PaysAdapter paysAdapter;
    private String payAmount;
    private String dmoneyCoin;
    private String totalMoney;
    private String totalCoins;
    private String needMoney;
    /**
     * Starts true, so payAmount and dmoneyCoin begin as needMoney and coinNeed in initData; the
     * pay select icon flips it to the full totalMoney and totalCoins.
     */
    private boolean useBalance = true;
    private ActionDialog dialog;
    private UserPrefs spUtils;
    private PayPresenter payPresenter;
    /**
     * Both stay null until showPayList or a row click sets them, so goPay shows the
     * choose-a-method toast when pressed before the list loads.
     */
    private String payType;
    private String payTypeCode;
    private ArrayList<PayListBean.PayListData> payListData;
    private Map<String, String> bankParams;
    private Map<String, String> orderParams;
    private String goodsId;
    private String periodId;
    private String buyNum;
    private BankBean.BankData selectedBank;
    private boolean hasBank;
    private String coinNeed;
    /**
     * Kept across reloads so that showPayList, run after every resume, reselects the row the user
     * last picked instead of row 0.
     */
    private int selectedIndex = 0;
    /**
     * Set in showAliPay before the SDK starts, so the handler can put it in the success intent.
     */
    private String orderId;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT:
                    // msg.obj is the result map returned by payV2 on the pay thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(context, "购买成功");
                        Intent intent = new Intent(context, BuySuccessActivity.class);
                        // The "" + prefix turns an unset orderId into the text "null" rather than
                        // a null extra.
                        intent.putExtra("order_id", "" + orderId);
                        intent.putExtra("goods_id", goodsId);
                        startActivity(intent);
                        // Only success closes the screen; any other status leaves it open so the
                        // user can pay again before the countdown ends.
                        finish();
                    } else {
                        ToastUtils.show(context, "支付取消");
                    }
                    break;
            }
        }
    };
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData and onResume, which both read the user id from it.
        spUtils = UserPrefs.getInstance(this);
        context = this;
        AppManager.getInstance().addActivity(this);
        // Views are looked up first because initData writes into them, and the presenter exists
        // before onResume calls it.
        initViews();
        initPresenter();
        initData();
        initListeners();
    }

    private void initViews() {
        // title
        setTitle("订单确认");
        // Paired with the unregister in onDestroy; onMessageEvent receives events only while
        // registered.
        EventBus.getDefault().register(this);
        // content
        setContentView(R.layout.activity_orderverify);
        titleBackLayout = (LinearLayout) findViewById(R.id.llayout_left_title);
        countDownView = (CountDownView) findViewById(R.id.tv_time_down);
        productLogo = (ImageView) findViewById(R.id.iv_product_logo);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsFlagView = (TextView) findViewById(R.id.tv_goods_flag);
        totalNumView = (TextView) findViewById(R.id.tv_total_num);
        hadNumView = (TextView) findViewById(R.id.tv_had_num);
        paySelectIcon = (ImageView) findViewById(R.id.iv_pay_select);
        rentMoneyView = (TextView) findViewById(R.id.tv_rent_money);
        rentButton = (TextView) findViewById(R.id.tv_rent);
        payListView = (CustomListView) findViewById(R.id.lv_pays);
        problemIcon = (ImageView) findViewById(R.id.iv_problem);
    }

    private void initPresenter() {
        payPresenter = new PayPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String uid = spUtils.getString("id");
        // bankParams is created in initData, which onCreate always runs before the first onResume,
        // so the map exists here; the uid is reread on every resume.
        bankParams.put("uid", uid);
        // The answer comes back through showBank or showError, and both go on to load the payment
        // list, so the list is refreshed on every resume.
        payPresenter.loadBankList(bankParams);
    }

    private void initData() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        periodId = intent.getStringExtra("periodId");
        buyNum = intent.getStringExtra("buyNum");
        coinNeed = intent.getStringExtra("coinNeed");
        String goodsImg = intent.getStringExtra("goodsImg");
        String goodsName = intent.getStringExtra("goodsName");
        totalCoins = intent.getStringExtra("totalCoins");
        String balanceCoins = intent.getStringExtra("balanceCoins");
        needMoney = intent.getStringExtra("needMoney");
        totalMoney = intent.getStringExtra("totalMoney");
        String timesUnit = intent.getStringExtra("timesUnit");
        goodsNameView.setText(goodsName);
        Glide.with(context).load(goodsImg).into(productLogo);
        totalNumView.setText("合计参与//#ff4557" + totalCoins + "币");
        hadNumView.setText(balanceCoins + "币");
        String moneyStr = MoneyUtils.format(needMoney);
        // Defaults match useBalance being true: the shortfall in money and the coins it covers.
        payAmount = needMoney;
        dmoneyCoin = coinNeed;
        rentMoneyView.setText("还需支付//#ff4557" + moneyStr + "//元押金");
        // goOrderVerify in PersonalAllFragment passes the unit as a number string, so "10" and
        // "100" pick a zone label and any other unit hides the flag.
        if (timesUnit.equals("10")) {
            goodsFlagView.setVisibility(View.VISIBLE);
            goodsFlagView.setText("十币区商品");
        } else if (timesUnit.equals("100")) {
            goodsFlagView.setVisibility(View.VISIBLE);
            goodsFlagView.setText("百币区商品");
        } else {
            goodsFlagView.setVisibility(View.INVISIBLE);
        }
        // The button shows the raw amount string, while rentMoneyView above shows it through
        // MoneyUtils.format.
        rentButton.setText("确认支付" + payAmount + "元押金");
        String uid = spUtils.getString("id");
        bankParams = new HashMap<>();
        orderParams = new HashMap<>();
        // One map is reused for every Alipay request; pay_type is replaced on each selection and
        // the amount and ids are rewritten in goPay before each send.
        orderParams.put("uid", uid);
        paysAdapter = new PaysAdapter(this);
        payListView.setAdapter(paysAdapter);
        // Five minutes in milliseconds plus 10 ms; when it runs out, the finish listener closes
        // the screen.
        countDownView.setTime(5 * 60 * 1000L + 10);
        // One dialog serves both the back key and the title back button; its texts are reset each
        // time it is shown.
        dialog = new ActionDialog(this, R.layout.dialog_addbank, new int[]{R.id.iv_close_dialog, R.id.tv_sure, R.id.tv_cancle});
        dialog.setListener(this);
    }

    private void initListeners() {
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                paysAdapter.selectPosition(selectedIndex);
                // Row positions index straight into the list that showPayList stored, since the
                // adapter was filled from that same list.
                PayListBean.PayListData payListData = OrderVerifyActivity.this.payListData.get(position);
                payType = payListData.pay_type;
                payTypeCode = payListData.type;
                // Keeps orderParams in step with the choice, so a later Alipay request carries the
                // pay_type the user picked.
                orderParams.put("pay_type", payType);
            }
        });
        countDownView.setFinishListener(new CountDownManager.CountDownFinishListener() {
            @Override
            public void onFinished() {
                // Time ran out: warn and close, so an expired order cannot be paid from this
                // screen.
                ErrorToastUtils.show(context, "您已超过支付时限,请重新参与商品");
                finish();
            }
        });
        rentButton.setOnClickListener(this);
        paySelectIcon.setOnClickListener(this);
        titleBackLayout.setOnClickListener(this);
        problemIcon.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is shown before super handles the key; its buttons decide between staying
            // and finishing.
            dialog.show();
            dialog.setTextById(R.id.tv_content, "您确定要将中奖机会拱手相让吗？");
            dialog.setTextById(R.id.tv_sure, "继续支付");
            dialog.setTextById(R.id.tv_cancle, "狠心放弃");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_left_title:
                dialog.show();
                dialog.setTextById(R.id.tv_content, "您确定要将中奖机会拱手相让吗？");
                dialog.setTextById(R.id.tv_sure, "继续支付");
                dialog.setTextById(R.id.tv_cancle, "狠心放弃");
                break;
            case R.id.iv_pay_select:
                // Each tap switches between shortfall mode and full-amount mode and rewrites both
                // amount labels below.
                useBalance = !useBalance;
                if (useBalance) {
                    paySelectIcon.setImageResource(R.mipmap.pay_selected);
                    payAmount = needMoney;
                    dmoneyCoin = coinNeed;
                } else {
                    paySelectIcon.setImageResource(R.mipmap.pay_unchecked);
                    // Without balance the whole order is paid in money: e.g. with totalMoney 50
                    // the button reads 50 instead of the shortfall.
                    payAmount = totalMoney;
                    dmoneyCoin = totalCoins;
                }
                String moneyStr = MoneyUtils.format(payAmount);
                rentMoneyView.setText("还需支付//#ff4557" + moneyStr + "//元押金");
                rentButton.setText("确认支付" + payAmount + "元押金");
                break;
            case R.id.iv_problem:
                Intent intent = new Intent(context, CookieWebActivity.class);
                intent.putExtra("url", "https://m.shop.example/deposit/about");
                startActivity(intent);
                break;
            case R.id.tv_rent:
                goPay();
                break;
        }
    }

    private void goPay() {
        // payTypeCode holds the type field of the chosen row; "1" goes to bank card payment.
        if ("1".equals(payTypeCode)) {
            // hasBank comes from the last bank lookup: showBank sets it and showError clears it.
            if (hasBank) {
                Intent intent = new Intent(context, RentMoneyPwdActivity.class);
                // The "" + prefix passes strings even when the fields are null.
                intent.putExtra("dmoney", "" + dmoneyCoin);
                intent.putExtra("amount", "" + payAmount);
                intent.putExtra("bank_id", selectedBank.bank_id);
                intent.putExtra("card_no", selectedBank.card_no);
                intent.putExtra("img", selectedBank.img);
                intent.putExtra("name", selectedBank.name);
                intent.putExtra("id", selectedBank.id);
                intent.putExtra("period_id", periodId);
                intent.putExtra("goods_id", goodsId);
                intent.putExtra("buy_num", buyNum);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, AddBankCardActivity.class);
                intent.putExtra("amount", "" + payAmount);
                intent.putExtra("period_id", periodId);
                intent.putExtra("goods_id", goodsId);
                intent.putExtra("buy_num", buyNum);
                startActivity(intent);
            }
        } else if ("2".equals(payTypeCode)) {
            // Under type "2" only pay_type "5" sends a request; other values under that type do
            // nothing here.
            if ("5".equals(payType)) {
                orderParams.put("amount", "" + payAmount);
                orderParams.put("period_id", periodId);
                orderParams.put("goods_id", goodsId);
                orderParams.put("buy_num", buyNum);
                // The server's answer arrives in showAliPay, which starts the SDK.
                payPresenter.loadAliPay(orderParams);
            }
        } else {
            ToastUtils.show(context, "请选择支付方式");
        }
    }

    /**
     * 支付宝支付调用
     */
    public void startAlipay(final String orderString) {
        // payV2 blocks until the payment UI returns, so it runs on a new thread and reports
        // through mHandler; passing true asks the SDK to show its loading view.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(OrderVerifyActivity.this);
                    Map<String, String> result = alipay.payV2(orderString, true);
                    Log.i("=====alipay", result.toString());
                    Message msg = new Message();
                    msg.what = PAY_RESULT_WHAT;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // An exception sends no message, so the user gets no toast and the screen
                    // stays as it is.
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 支付宝支付返回消息call back
     */
    @Override
    public void showAliPay(AliPayBean.AliPayData aliPayData) {
        String aliPayNumber = aliPayData.ali_data;
        // Stored before the SDK starts so the handler can use it on success.
        orderId = aliPayData.order_id;
        // An empty order string means no SDK call, only a failure toast.
        if (!TextUtils.isEmpty(aliPayNumber)) {
            startAlipay(aliPayNumber);
        } else {
            ToastUtils.show(this, "支付宝支付失败");
        }
    }

    @Override
    public void showPayMessage(String message) {
        ToastUtils.show(this, "" + message);
    }

    @Override
    public void showPayList(ArrayList<PayListBean.PayListData> payListData) {
        this.payListData = payListData;
        // Reapplies the remembered index; it assumes the new list has at least selectedIndex + 1
        // rows.
        PayListBean.PayListData selectedPay = payListData.get(selectedIndex);
        payType = selectedPay.pay_type;
        payTypeCode = selectedPay.type;
        orderParams.put("pay_type", payType);
        // The list is handed over first and the selection marked after, so the highlight lands on
        // the new rows.
        paysAdapter.setPayList(payListData);
        paysAdapter.selectPosition(selectedIndex);
    }

    @Override
    public void showPayError(String message) {
    }

    @Override
    public void showBank(BankBean.BankData bankData) {
        selectedBank = bankData;
        hasBank = true;
        // Label for the card row, e.g. name "Bank" and card "1234" give "Bank(1234)".
        String cardInfo = "" + bankData.name + "(" + bankData.card_no + ")";
        String iconUrl = bankData.img;
        paysAdapter.setBankInfo(cardInfo, iconUrl);
        // The payment list is loaded only after the bank info is in the adapter, so the card row
        // can show it.
        payPresenter.loadPayList(bankParams);
    }

    @Override
    public void showError(int code, String message) {
        // Any bank lookup error is taken as having no card, which sends type "1" payment to the
        // add-card screen.
        hasBank = false;
        payPresenter.loadPayList(bankParams);
    }

    @Override
    public void showPayTip(String tip) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        // Other screens post these flags to close this one, for example after the password or
        // order step finishes there.
        if ("setpaypwd".equals(eventBean.flag) || "orderverify".equals(eventBean.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the countdown along with the screen, so its finish listener does not run after
        // destroy.
        countDownView.stop();
    }

    @Override
    public void OnDialogViewClick(ActionDialog actionDialog, View view) {
        switch (view.getId()) {
            // The give-up button closes the screen; the close icon and continue button only hide
            // the dialog and leave the order open.
            case R.id.tv_cancle:
                dialog.dismiss();
                finish();
                break;
            case R.id.iv_close_dialog:
                dialog.dismiss();
                break;
            case R.id.tv_sure:
                dialog.dismiss();
                break;
        }
    }
}
