/*
 * Collects a six-digit payment password twice through a PasswordInputView, compares the two
 * entries and hands a match to AccountBindPresenter, whose results come back through the
 * AccountBindView callbacks implemented here. The text watcher runs a two-state machine held in
 * step and firstPwd, and clearHandler empties the field between entries and after failures. Launch
 * extras fill a shared params map and decide where a successful set sends the user next: add-bank
 * success, purchase success, rent success, or just closing. initViews must run before initExtras,
 * because initExtras writes to tipText. Each success posts an EventBean on the default EventBus,
 * and this activity stays registered there while alive.
 */
package com.dream.www.module.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.customview.PasswordInputView;
import com.dream.www.module.bankcard.AddBankSuccessActivity;
import com.dream.www.module.dmoney.RentSuccessActivity;
import com.dream.www.module.product.BuySuccessActivity;
import com.dream.www.module.setting.presenter.AccountBindPresenter;
import com.dream.www.module.setting.view.AccountBindView;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen where the user types a 6-digit payment password twice. The "entrance" extra picks the
 * request: "setnewpwd" sends addPayPwd, and "findpwd" sends findPayPwd with the identity data
 * passed in. With any other value, a matching second entry sends nothing.
 */
public class SetPayPwdActivity extends BaseActivity implements AccountBindView {
    private TextView tipText;
    private PasswordInputView pwdInput;
    private AccountBindPresenter presenter;
    /**
     * Request body for both calls: created in initExtras with only the uid from prefs, then
     * extended with password and identity keys when the second entry matches.
     */
    private Map<String, String> params;
    private String entrance;
    /**
     * First six-digit entry, kept so the confirmation entry can be compared against it.
     */
    private String firstPwd;
    /**
     * userCard, sms and idCardName are read only when entrance is "findpwd" and stay null
     * otherwise.
     */
    private String userCard;
    private String sms;
    private String idCardName;
    /**
     * Entry state: "one" waits for the first password and "two" for the confirmation. The watcher
     * moves it forward, and a mismatch or a find-password failure sets it back to "one".
     */
    private String step = "one";
    /**
     * Optional launch extras that choose the success route; itemId comes from the "id" extra and
     * is passed on as order_id or id.
     */
    private String goodsId, itemId, addBank, setType;

    @Override
    protected void initViews() {
        setContentView(R.layout.acitvity_setpaypwd);
        setTitle("设置支付密码");
        // Paired with the unregister in onDestroy; registering without that unregister would leave
        // this activity subscribed after it is gone.
        EventBus.getDefault().register(this);
        tipText = (TextView) findViewById(R.id.tv_type_pwd);
        pwdInput = (PasswordInputView) findViewById(R.id.ed_pwd);
    }

    @Override
    protected void initData() {
        // The presenter must exist before the field can reach six characters, since both request
        // calls go through it.
        presenter = new AccountBindPresenter(this, this);
    }

    @Override
    protected void initExtras() {
        params = new HashMap<>();
        params.put("uid", prefs.getString("id"));
        Intent intent = getIntent();
        entrance = intent.getStringExtra("entrance");
        // Only the find-password flow reads the identity extras and swaps the first prompt, which
        // is why tipText must already be bound here.
        if ("findpwd".equals(entrance)) {
            userCard = intent.getStringExtra("userCard");
            sms = intent.getStringExtra("sms");
            idCardName = intent.getStringExtra("id_card_name");
            tipText.setText("请输入新的6位支付密码");
        }
        goodsId = intent.getStringExtra("goods_id");
        addBank = intent.getStringExtra("addbank");
        setType = intent.getStringExtra("settype");
        itemId = intent.getStringExtra("id");
        // Logs one of two analytics events, depending on whether the addbank extra is present,
        // before any password is typed.
        if (TextUtils.isEmpty(addBank)) {
            AnalyticsUtils.onEvent(context, AnalyticsUtils.P_BANK_GUIDE_TO_PAY);
        } else {
            AnalyticsUtils.onEvent(context, AnalyticsUtils.P_ADD_BANK_PAY_PWD);
        }
        // In the add-bank flow the back button is hidden and a skip action is offered instead.
        if (!TextUtils.isEmpty(setType) && "addbank".equals(setType)) {
            hideBackBtn();
            getRightView("跳过", true).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skipping posts the same "setpaypwd" event as a real success and follows the
                    // same route order as onPayPwdSet, but logs no analytics events.
                    EventBus.getDefault().post(new EventBean("setpaypwd"));
                    if (!TextUtils.isEmpty(addBank)) {
                        startActivity(new Intent(context, AddBankSuccessActivity.class));
                        finish();
                    } else if (!TextUtils.isEmpty(goodsId)) {
                        Intent intent = new Intent(context, BuySuccessActivity.class);
                        intent.putExtra("order_id", itemId);
                        intent.putExtra("goods_id", goodsId);
                        startActivity(intent);
                        finish();
                    } else if (!TextUtils.isEmpty(setType) && "addbank".equals(setType)) {
                        Intent intent = new Intent(context, RentSuccessActivity.class);
                        intent.putExtra("id", itemId);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field instead of the callback arguments. Nothing happens until
                // exactly six characters are present, so partial input and the clear back to empty
                // are ignored.
                String pwd = pwdInput.getText().toString();
                if (pwd.length() == 6) {
                    // First entry: typing 123456 stores it, moves step to "two", clears the field
                    // and shows the confirm prompt.
                    if ("one".equals(step)) {
                        firstPwd = pwd;
                        step = "two";
                        // The clear is posted to clearHandler, so the field is emptied after this
                        // callback returns rather than from inside it.
                        clearHandler.sendEmptyMessage(0x100);
                        if ("findpwd".equals(entrance)) {
                            tipText.setText("请确认新的6位支付密码");
                        } else {
                            tipText.setText("请再次输入支付密码以确认");
                        }
                    } else if ("two".equals(step)) {
                        // On a match, only "setnewpwd" and "findpwd" send a request, and step
                        // stays "two" while the request is out.
                        if (pwd.equals(firstPwd)) {
                            if ("setnewpwd".equals(entrance)) {
                                params.put("paypwd", pwd);
                                presenter.addPayPwd(params);
                            } else if ("findpwd".equals(entrance)) {
                                params.put("id_card_no", userCard);
                                // newpaypwd and renewpaypwd carry the same value, since pwd equals
                                // firstPwd in this branch.
                                params.put("newpaypwd", firstPwd);
                                params.put("renewpaypwd", pwd);
                                params.put("sms", sms);
                                params.put("id_card_name", idCardName);
                                presenter.findPayPwd(params);
                            }
                        } else {
                            // Mismatch, for example 123456 then 123465: the prompt is reset, a
                            // toast is shown, the field is cleared and the user starts again from
                            // the first entry.
                            if ("findpwd".equals(entrance)) {
                                tipText.setText("请输入新的6位支付密码");
                            } else {
                                tipText.setText("请输入6位支付密码");
                            }
                            ToastUtils.show(SetPayPwdActivity.this, "两次输入的支付密码不一致");
                            clearHandler.sendEmptyMessage(0x100);
                            step = "one";
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Success of addPayPwd: posts "setpaypwd", then routes by the first extra that applies, in
     * this order: addbank, goods_id, settype "addbank", otherwise it just closes. Every branch
     * finishes this activity.
     */
    @Override
    public void onPayPwdSet() {
        ToastUtils.show(this, "设置支付密码成功");
        EventBus.getDefault().post(new EventBean("setpaypwd"));
        if (!TextUtils.isEmpty(addBank)) {
            AnalyticsUtils.onEvent(context, AnalyticsUtils.P_ADD_BANK_PAY_PWD_SUCCESS);
            startActivity(new Intent(context, AddBankSuccessActivity.class));
            finish();
        } else if (!TextUtils.isEmpty(goodsId)) {
            Intent intent = new Intent(context, BuySuccessActivity.class);
            intent.putExtra("order_id", itemId);
            intent.putExtra("goods_id", goodsId);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(setType) && "addbank".equals(setType)) {
            AnalyticsUtils.onEvent(context, AnalyticsUtils.P_ADD_BANK_DONE_PAY);
            Intent intent = new Intent(context, RentSuccessActivity.class);
            intent.putExtra("id", itemId);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void showError(int code, String msg) {
        // Code 200 is handled as success, with the same toast, event and routing as onPayPwdSet.
        // Any other code only shows the message.
        if (code == 200) {
            ToastUtils.show(SetPayPwdActivity.this, "设置支付密码成功");
            EventBus.getDefault().post(new EventBean("setpaypwd"));
            if (!TextUtils.isEmpty(addBank)) {
                AnalyticsUtils.onEvent(context, AnalyticsUtils.P_ADD_BANK_PAY_PWD_SUCCESS);
                startActivity(new Intent(context, AddBankSuccessActivity.class));
                finish();
            } else if (!TextUtils.isEmpty(goodsId)) {
                Intent intent = new Intent(context, BuySuccessActivity.class);
                intent.putExtra("order_id", itemId);
                intent.putExtra("goods_id", goodsId);
                startActivity(intent);
                finish();
            } else if (!TextUtils.isEmpty(setType) && "addbank".equals(setType)) {
                AnalyticsUtils.onEvent(context, AnalyticsUtils.P_ADD_BANK_DONE_PAY);
                Intent intent = new Intent(context, RentSuccessActivity.class);
                intent.putExtra("id", itemId);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else {
            ToastUtils.show(this, msg);
        }
    }

    /**
     * Only shows a toast; unlike the find-password failure handlers, this leaves step and the
     * field unchanged.
     */
    @Override
    public void showNetworkError(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void onPayPwdFound() {
        ToastUtils.show(this, "找回支付密码成功");
        EventBus.getDefault().post(new EventBean("findpaypwd"));
        finish();
    }

    /**
     * Code 200 is handled exactly like onPayPwdFound. Any other code clears the field, returns to
     * the first entry and restores the new-password prompt, so the user retypes both entries.
     */
    @Override
    public void showFindPayPwdError(int code, String msg) {
        if (code == 200) {
            ToastUtils.show(SetPayPwdActivity.this, "找回支付密码成功");
            EventBus.getDefault().post(new EventBean("findpaypwd"));
            finish();
        } else {
            clearHandler.sendEmptyMessage(0x100);
            step = "one";
            tipText.setText("请输入新的6位支付密码");
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void showFindPayPwdNetworkError(String msg) {
        ToastUtils.show(context, msg);
        clearHandler.sendEmptyMessage(0x100);
        step = "one";
        tipText.setText("请输入新的6位支付密码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * activity. handleMessage ignores the message code and empties the field; the watcher then
     * sees length 0 and does nothing.
     */
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pwdInput.setText("");
        }
    };
}
