/*
 * Runs a screen where the user rents coins for a deposit, either by picking a server-offered plan
 * or by typing a coin count, and then picks a payment method and confirms. At start it asks the
 * presenter for the plans. On each resume it looks up a bank card and then the payment list.
 * Presenter results come back through the PayListView callbacks and are kept in shared fields such
 * as rentAmount, selectedCoin, selectedQuickBuyId, payKind and payType. confirmRent reads those
 * fields and either opens the card password page or the add-card page, or requests an Alipay order
 * whose payment runs on a worker thread and reports back through payHandler. An EventBus event
 * flagged rentmoney closes the page.
 */
package com.dream.www.module.dmoney;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dream.www.R;
import com.dream.www.adapter.PaysAdapter;
import com.dream.www.adapter.RentTypeAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.AliPayBean;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.PayListBean;
import com.dream.www.bean.QuickBuyBean;
import com.dream.www.commons.PayResult;
import com.dream.www.customview.CustomListView;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.dmoney.presenter.PayPresenter;
import com.dream.www.module.dmoney.callback.PayListView;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 免费租币
 */
public class RentActivity extends BaseActivity implements PayListView {


    /**
     * Marks the Alipay result message that startAlipay sends to payHandler.
     */
    private static final int MSG_ALIPAY_RESULT = 1;
    /**
     * Coins per unit of deposit as sent by the server. It is null until onQuickBuyLoaded, and
     * while it is null the text watcher prices nothing.
     */
    private BigDecimal scale;
    /**
     * Preset values from the launching intent. When money is given, the screen starts in input
     * mode 3 with that deposit.
     */
    private String presetMoney;
    private String presetCoin;
    private ArrayList<PayListBean.PayListData> payList;
    /**
     * Request parameters for loadAliPay. uid is set at start, pay_type on each payment choice, and
     * amount and quickbuy_id just before the request.
     */
    private Map<String, String> payParams;
    private PaysAdapter paysAdapter;
    /**
     * Index of the chosen payment row. It starts at 0 and survives pay list reloads, so the row
     * chosen before leaving the page is chosen again on return.
     */
    private int selectedPayIndex;
    /**
     * Both stay empty until onPayListLoaded, so a tap on confirm before the payment list arrives
     * does nothing. payKind "1" leads to the bank card flow, and "2" with payType "5" leads to
     * Alipay.
     */
    private String payType = "";
    private String payKind = "";
    private PayPresenter presenter;
    /**
     * A fourth value, -1, means nothing is chosen or typed, and it blocks confirmation in
     * confirmRent.
     */
    private int inputMode = 1;//梦想币输入方式 1: 点击输入方式 2：填写租币 3:租币携带
    private RentTypeAdapter typeAdapter;
    private Map<String, String> userParams;
    /**
     * True after onBankLoaded and false after onError. It decides between the password page and
     * the add-card page.
     */
    private boolean hasBankCard = false;
    private BankBean.BankData selectedBank;
    /**
     * Forwarded unchanged as "key" to the password page.
     */
    private String orderKey;
    private String presetQuickBuyId;
    /**
     * Order id from onAliPayLoaded, passed to the success page once Alipay reports status 9000.
     */
    private String orderId;
    private String selectedCoin;
    private ArrayList<QuickBuyBean.QuickBuyInfo> quickBuyList;
    /**
     * Plan id sent with the order. It becomes empty once the user types a coin count instead of
     * choosing a plan.
     */
    private String selectedQuickBuyId;
    /**
     * Deposit kept as a string. Plan and preset amounts are whole numbers, while typed amounts may
     * carry up to two decimals.
     */
    private String rentAmount;
    private TextView rentText;
    private TextView rentMoneyText;
    private EditText rentEdit;
    private ScrollView scrollView;
    private TextView inMoneyText;
    private TextView outMoneyText;
    private TextView month1Text;
    private TextView month2Text;
    private TextView month3Text;
    private CustomListView typesListView;
    private CustomListView paysListView;
    private ImageView problemIcon;
    private ImageView toBottomButton;


    @Override
    protected void initViews() {
        setTitle("免费租币");
        setContentView(R.layout.activity_rent);
        // Paired with unregister in onDestroy, so onMessageEvent receives events only while the
        // page exists.
        EventBus.getDefault().register(this);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        typesListView = (CustomListView) findViewById(R.id.lv_types);
        paysListView = (CustomListView) findViewById(R.id.lv_pays);
        problemIcon = (ImageView) findViewById(R.id.iv_problem);
        rentEdit = (EditText) findViewById(R.id.ed_rent);
        rentMoneyText = (TextView) findViewById(R.id.tv_rent_money);
        rentText = (TextView) findViewById(R.id.tv_rent);
        inMoneyText = (TextView) findViewById(R.id.tv_in_money);
        outMoneyText = (TextView) findViewById(R.id.tv_out_money);
        month1Text = (TextView) findViewById(R.id.tv_in_time1);
        month2Text = (TextView) findViewById(R.id.tv_in_time2);
        month3Text = (TextView) findViewById(R.id.tv_in_time3);
        toBottomButton = (ImageView) findViewById(R.id.iv_to_botom);
    }

    @Override
    protected void initData() {
        // The activity serves as both context and PayListView, so every presenter result comes
        // back to the callbacks below.
        presenter = new PayPresenter(this, this);
    }

    @Override
    protected void initListeners() {

        Intent intent = getIntent();
        orderKey = intent.getStringExtra("key");
        presetMoney = intent.getStringExtra("money");
        presetCoin = intent.getStringExtra("coin");
        presetQuickBuyId = intent.getStringExtra("quickbuyId");
        if (!TextUtils.isEmpty(presetMoney)) {
            inputMode = 3;
            // The preset money is cut to whole units, not rounded. For example "99.50" parses to
            // 99.5 and the long cast gives "99".
            rentAmount = "" + (long) Float.parseFloat(presetMoney);
            rentMoneyText.setText("需支付//#FF4557" + rentAmount + ".00//元押金");
            rentEdit.setText("" + presetCoin);
            rentEdit.setSelection(rentEdit.getText().toString().length());//光标居尾
        }

        if (!TextUtils.isEmpty(presetQuickBuyId)) {
            selectedQuickBuyId = presetQuickBuyId;
        }

        // The same uid goes into both maps. payParams is used only for Alipay requests, and
        // userParams for the bank card and pay list loads.
        String uid = prefs.getString("id");
        payParams = new HashMap<>();
        payParams.put("uid", uid);
        userParams = new HashMap<>();
        userParams.put("uid", uid);
        paysAdapter = new PaysAdapter(this);
        typeAdapter = new RentTypeAdapter(this);
        paysListView.setAdapter(paysAdapter);
        typesListView.setAdapter(typeAdapter);
        // Only the plan list is requested here. The bank card and payment list loads follow from
        // onResume.
        presenter.loadQuickBuy(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String uid = prefs.getString("id");
        userParams.put("uid", uid);
        // Runs on every resume, so a card added on the add-card page shows up when the user
        // returns. onBankLoaded or onError then reloads the payment list. userParams must already
        // exist from initListeners.
        presenter.loadBankCards(userParams);
    }

    @Override
    protected void initExtras() {
        rentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRent();
            }
        });
        problemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CookieWebActivity.class);
                intent.putExtra("url", "https://m.shop.example/deposit/aboutmxb");
                startActivity(intent);
            }
        });
        toBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(View.FOCUS_DOWN);

            }
        });
        paysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPayIndex = position;
                paysAdapter.selectPosition(position);
                PayListBean.PayListData data = payList.get(position);
                // pay_type in payParams is kept in step with the tapped row, because loadAliPay
                // reads it from there.
                payType = data.pay_type;
                payKind = data.type;
                payParams.put("pay_type", payType);
            }
        });
        typesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is cleared before inputMode is set to 1. Clearing fires the text
                // watcher, which may set mode -1 and reset the labels. The lines after it then
                // restore plan mode and the plan's amounts.
                rentEdit.setText("");
                inputMode = 1;
                typeAdapter.selectPosition(position);
                QuickBuyBean.QuickBuyInfo info = quickBuyList.get(position);
                // The label below shows info.deposit as sent, while the button text uses this
                // truncated whole number. For example, a deposit of "49.9" shows as 49 on the
                // button.
                rentAmount = "" + (long) Float.parseFloat(info.deposit);
                selectedCoin = info.coin;
                selectedQuickBuyId = info.id;//需要传递给下个页面
                rentMoneyText.setText("需支付//#FF4557" + info.deposit + ".00//元押金");
                rentText.setText("确认支付" + rentAmount + "元押金");
            }
        });
        rentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                // A leading zero is refused by clearing the field. Clearing fires this watcher
                // again with empty input, and because the mode is already 1, that second pass
                // changes nothing.
                if (input.startsWith("0")) {
                    inputMode = 1;
                    rentEdit.setText("");//清空输入
                } else {
                    // Until onQuickBuyLoaded sets scale, a typed amount cannot be priced and
                    // counts as no amount.
                    if (!TextUtils.isEmpty(input) && scale != null) {
                        inputMode = 2;
                        selectedQuickBuyId = "";
                        typeAdapter.selectPosition(-1);
                        // The deposit is the typed coin count divided by the server scale, e.g.
                        // 1000 coins at scale 10 gives a deposit of 100. A quotient that does not
                        // end is cut to whole fen.
                        BigDecimal amount = new BigDecimal(s.toString().trim())
                                .divide(scale, 2, RoundingMode.DOWN).stripTrailingZeros();
                        // stripTrailingZeros turns 100.00 into 1E+2, and toPlainString gives "100"
                        // again. A count of 1005 at scale 10 gives 100.50, which becomes "100.5".
                        rentAmount = amount.toPlainString();
                        selectedCoin = s.toString().trim() + "";
                        rentMoneyText.setText("需支付//#FF4557" + rentAmount + ".00//元押金");
                        rentText.setText("确认支付" + rentAmount + "元押金");
                    } else {
                        // Emptying a typed amount leaves nothing to pay, so mode -1 blocks
                        // confirm. In mode 1 a plan is still chosen, so that mode is kept.
                        if (inputMode != 1) {
                            inputMode = -1;
                            rentMoneyText.setText("需支付//#FF45570.00//元押金");
                            rentText.setText("确认支付");
                        }
                    }
                }
            }
        });

    }

    private void confirmRent() {
        if (inputMode == -1) {
            ToastUtils.show(context, "请选择或输入梦想币");
            return;
        }
        // payKind comes from the chosen payment row. Any other value, including the empty start
        // value, makes the tap do nothing.
        if (payKind.equals("1")) {//银行卡支付
            if (hasBankCard) {
                Intent intent = new Intent(context, RentMoneyPwdActivity.class);
                intent.putExtra("amount", "" + rentAmount);//rent amount
                intent.putExtra("dmoney", "" + selectedCoin);// rent coin
                if (!TextUtils.isEmpty(presetCoin)) {
                    // The exact preset coin and money from the intent are forwarded only while the
                    // field still holds the preset coin count. Otherwise the derived values put
                    // above stay.
                    if (rentEdit.getText().toString().trim().equals(presetCoin)) {
                        intent.putExtra("dmoney", "" + presetCoin);// rent coin
                        intent.putExtra("amount", "" + presetMoney);// rent amount
                    }
                }
                // Card details come from the card that onBankLoaded last reported.
                intent.putExtra("bank_id", selectedBank.bank_id);
                intent.putExtra("card_no", selectedBank.card_no);
                intent.putExtra("img", selectedBank.img);
                intent.putExtra("name", selectedBank.name);
                intent.putExtra("id", selectedBank.id);
                intent.putExtra("quickbuyId", selectedQuickBuyId);
                intent.putExtra("key", orderKey);
                startActivity(intent);
            } else {
                // Without a card, the user adds one first, and the amount and plan id are carried
                // along.
                Intent intent = new Intent(context, AddBankCardActivity.class);
                intent.putExtra("amount", "" + rentAmount);//rent amount
                intent.putExtra("quickbuyId", selectedQuickBuyId);
                startActivity(intent);
            }
        } else if (payKind.equals("2")) {//第三方支付
            if (payType.equals("5")) {
                payParams.put("amount", "" + rentAmount);
                payParams.put("quickbuy_id", selectedQuickBuyId);
                // The reply arrives in onAliPayLoaded, which starts the payment.
                presenter.loadAliPay(payParams);
            }

        }


    }

    /**
     * Built with the default constructor while the activity is created, so it handles messages on
     * the main thread. This lets the worker thread in startAlipay hand its result back for UI
     * work.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT:
                    PayResult payResult = new PayResult((Map) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success. Every other status shows the cancelled
                    // toast and leaves the page open so the user can try again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(RentActivity.this, "支付成功");
                        Intent intent = new Intent(context, RentSuccessActivity.class);
                        intent.putExtra("id", "" + orderId);
                        startActivity(intent);
                        finish();

                    } else {
                        ToastUtils.show(RentActivity.this, "支付取消");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map is
     * posted to payHandler. If it throws, the trace is printed and no message is sent, so the page
     * shows no result.
     */
    public void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(RentActivity.this);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Log.i("=====alipay", result.toString());

                    Message msg = new Message();
                    msg.what = MSG_ALIPAY_RESULT;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onPayListLoaded(ArrayList<PayListBean.PayListData> data) {
        payList = data;
        // Applies the remembered selectedPayIndex to the new list, so payType and payKind are set
        // even if the user never taps a row. The list must be longer than that index.
        PayListBean.PayListData info = payList.get(selectedPayIndex);
        payType = info.pay_type;
        payKind = info.type;
        payParams.put("pay_type", payType);
        paysAdapter.setPayList(data);
        paysAdapter.selectPosition(selectedPayIndex);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onBankLoaded(BankBean.BankData data) {
        this.selectedBank = data;
        this.hasBankCard = true;
        // The card is shown in the payment list as its name followed by the card number in
        // brackets.
        paysAdapter.setBankInfo(data.name + "(" + data.card_no + ")", data.img);
        presenter.loadPayList(userParams);
    }

    @Override
    public void onError(int code, String msg) {
        // Any error from the card lookup is treated as having no card, and the payment list is
        // still loaded.
        this.hasBankCard = false;
        presenter.loadPayList(userParams);
    }

    @Override
    public void onCancelled(String msg) {

    }

    @Override
    public void onQuickBuyLoaded(QuickBuyBean.QuickBuyData quickBuyData) {
        // The scale is read through its string form, so the value the text watcher divides by
        // matches the server's text.
        scale = new BigDecimal("" + quickBuyData.scale);
        quickBuyList = quickBuyData.list;
        typeAdapter.setRentList(quickBuyList);
        QuickBuyBean.WithdrawData withdraw_data = quickBuyData.withdraw_data;
        month1Text.setText(withdraw_data.month1);
        month2Text.setText(withdraw_data.month2);
        month3Text.setText(withdraw_data.month3);
        inMoneyText.setText(withdraw_data.today + "\n" + "交押金");
        outMoneyText.setText(withdraw_data.arrive_day + "\n" + "到账银行卡");
        if (TextUtils.isEmpty(presetQuickBuyId)) {
            //判断这个条目是否要默认选中
            // The second plan is the default, or the only one when just one is offered.
            int defaultIndex = Math.min(1, quickBuyList.size() - 1);
            typeAdapter.selectPosition(defaultIndex);
            QuickBuyBean.QuickBuyInfo temp = quickBuyList.get(defaultIndex);
            rentAmount = "" + (long) Float.parseFloat(temp.deposit);
            selectedQuickBuyId = temp.id;
            selectedCoin = temp.coin;
            rentMoneyText.setText("需支付//#FF4557" + temp.deposit + ".00//元押金");
            rentText.setText("确认支付" + rentAmount + "元押金");
        } else {
            // With a preset plan id, only the highlight is set, and the amount and coins from the
            // intent stay. If several plans share the id, the last match stays highlighted. If
            // none matches, no plan is highlighted.
            for (int i = 0; i < quickBuyList.size(); i++) {
                QuickBuyBean.QuickBuyInfo temp = quickBuyList.get(i);
                if (presetQuickBuyId.equals(temp.id)) {
                    typeAdapter.selectPosition(i);
                }
            }

        }
    }

    @Override
    public void onWarning(String msg) {

    }

    @Override
    public void onAliPayLoaded(AliPayBean.AliPayData data) {
        String payReq = data.ali_data;
        orderId = data.order_id;
        // An empty ali_data means there is no order string to pay with. orderId is still stored
        // before this check.
        if (!TextUtils.isEmpty(payReq)) {
            startAlipay(payReq);
        } else {
            ToastUtils.show(this, "支付宝支付失败");
        }

    }

    @Override
    public void onFailure(String msg) {
        ToastUtils.show(this, "" + msg);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        // Other flags are ignored. Only rentmoney closes this page.
        if ("rentmoney".equals(eventBean.flag)) {//租币成功后关闭页面
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
