/*
 * Collects a bank card number, holder name, ID number and phone, looks up the card's bank while
 * the number is typed, and asks the presenter to send a verification SMS. Two maps are shared
 * across the callbacks: queryParams carries uid and the card number for the card-bin lookup, and
 * params gathers amount, order fields, bank_id and the user's details for the SMS request.
 * initExtras must create both maps before the text and focus listeners fire. With the "addbank"
 * extra, a confirmation dialog sits between submit and sendSms. onSmsSent then hands params to
 * BankMsgCodeActivity.
 */
package com.dream.www.module.bankcard;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.BankBindBean;
import com.dream.www.bean.BankSmsBean;
import com.dream.www.bean.CardBinBean;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.RechargeBean;
import com.dream.www.commons.MapHolder;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.MyEditText;
import com.dream.www.module.bankcard.presenter.BankCardPresenter;
import com.dream.www.module.bankcard.view.BankBindView;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, MyEditText.NumberChangeListener,
        ActionDialog.OnDialogViewClickListener, BankBindView {

    /**
     * getTextWithoutSpace returns the digits without the spaces that enableFormatting inserts for
     * display.
     */
    private MyEditText bankNumInput;
    private EditText userNameEdit;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private ImageView agreeIcon;//同意协议对勾
    private Button nextButton;
    private TextView protocolText;
    private TextView bankNameText;
    private ImageView bankLogo;
    private BankCardPresenter presenter;
    private String channel;
    /**
     * Written only by the focus listener. It gates lookups while typing and, in onCardBinFailure,
     * decides whether a failed lookup is toasted.
     */
    public boolean bankNumFocused;//银行卡 焦点
    /**
     * Last value read in afterTextChanged; the focus-loss lookup reuses it instead of reading the
     * field again.
     */
    private String bankNumber;
    /**
     * Set by either the card-bin lookup or the bank picker, whichever reports last, and mirrored
     * into params as bank_id.
     */
    private String bankId;//所属银行id
    private String bankName;
    private String key;
    /**
     * Request body for sendSms, filled step by step in initExtras, onCardBinLoaded or
     * onActivityResult, and submit, then passed whole to the code screen.
     */
    private Map<String, String> params;
    /**
     * uid is put once in initExtras; "no" is overwritten on every lookup, so each query carries
     * only the latest number.
     */
    private Map<String, String> queryParams;
    /**
     * Created only when addBank is non-empty, so it stays null in the plain bind flow.
     */
    private ActionDialog dialog;//扣款验证确认框
    /**
     * Starts true, so the agreement box begins ticked; submit refuses to proceed while it is
     * false.
     */
    private boolean agreed = true;//是否同意协议
    /**
     * Any non-empty value switches to add-card mode: fixed 0.01 amount, a confirmation dialog and
     * the "addbank" extra passed onward.
     */
    private String addBank;//是否是添加银行卡
    private String phone;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_addbankcard);
        setTitle("绑定银行卡");
        // Paired with unregister in onDestroy so the "setpaypwd" subscription ends with the
        // screen.
        EventBus.getDefault().register(this);
        bankNumInput = (MyEditText) findViewById(R.id.ed_bank_num);
        userNameEdit = (EditText) findViewById(R.id.ed_user_name);
        idCardEdit = (EditText) findViewById(R.id.ed_user_card);
        phoneEdit = (EditText) findViewById(R.id.ed_user_tel);
        agreeIcon = (ImageView) findViewById(R.id.iv_agree_or_not);
        nextButton = (Button) findViewById(R.id.btn_next);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
        bankNameText = (TextView) findViewById(R.id.tv_bank);
        bankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        bankNumInput.enableFormatting();
    }

    @Override
    protected void initData() {
        // The activity is passed twice, as context and as the BankBindView that receives the
        // lookup and SMS callbacks.
        presenter = new BankCardPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        nextButton.setOnClickListener(this);
        agreeIcon.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        bankNameText.setOnClickListener(this);
        bankNumInput.setChangeListener(this);
        bankNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //当位数> 12,调用银行卡查询，以显示银行卡信息
                bankNumber = bankNumInput.getTextWithoutSpace().trim();
                if (TextUtils.isEmpty(bankNumber)) {
                    // Only the display is hidden here; a bank_id already in params is left as is.
                    bankNameText.setVisibility(View.GONE);
                    bankLogo.setVisibility(View.GONE);
                } else {
                    // Lookups while typing run only while the field has focus and once more than
                    // 12 digits are present. Example: the 13th digit sends the first query, and
                    // every later keystroke sends another with the longer number.
                    if (bankNumFocused) {
                        if (bankNumber.length() > 12) {
                            queryParams.put("no", bankNumber);
                            presenter.queryCardBin(queryParams);
                        }
                    }
                }
            }
        });
        // Losing focus triggers a lookup whatever the length, so a short number is also checked
        // here.
        bankNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored before branching, so a failure from the blur lookup below finds
                // bankNumFocused false and shows its toast.
                bankNumFocused = hasFocus;
                if (hasFocus) {
                    if (TextUtils.isEmpty(bankNumber)) {
                    }
                } else {
                    if (TextUtils.isEmpty(bankNumber)) {
                        ToastUtils.show(AddBankCardActivity.this, "请填写银行卡号");
                    } else {
                        queryParams.put("no", bankNumber);
                        presenter.queryCardBin(queryParams);
                    }
                }
            }
        });
    }

    @Override
    protected void initExtras() {
        // Both maps are created here, before any listener or submit can write to them.
        params = new HashMap<>();
        queryParams = new HashMap<>();
        Intent intent = getIntent();
        String amount = intent.getStringExtra("amount");
        String quickbuyId = intent.getStringExtra("quickbuyId");
        String periodId = intent.getStringExtra("period_id");
        String goodsId = intent.getStringExtra("goods_id");
        String buyNum = intent.getStringExtra("buy_num");
        key = intent.getStringExtra("key");
        channel = intent.getStringExtra("channel");
        addBank = intent.getStringExtra("addbank");

        // Without addbank the amount comes from the caller. With it, 0.01 is used, the same sum
        // the dialog text in submit announces.
        if (TextUtils.isEmpty(addBank)) {
            params.put("amount", amount);
            AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_BIND_CARD);
        } else {
            params.put("amount", "0.01");
            AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_ADD_CARD);
        }

        // The three order fields are added only when goods_id is non-empty; period_id and buy_num
        // are copied as received, even if absent.
        if (!TextUtils.isEmpty(goodsId)) {
            params.put("period_id", periodId);
            params.put("goods_id", goodsId);
            params.put("buy_num", buyNum);
        }
        if (!TextUtils.isEmpty(quickbuyId)) {
            params.put("quickbuy_id", quickbuyId);
        }
        // uid comes from the stored "id" preference and is the only fixed key in queryParams.
        queryParams.put("uid", prefs.getString("id"));
        if (!TextUtils.isEmpty(addBank)) {
            // The two ids are the views whose clicks reach OnDialogViewClick.
            dialog = new ActionDialog(context, R.layout.dialog_rent_one, new int[]{R.id.tv_ok, R.id.iv_dialog_close});
            dialog.setListener(this);
        }
    }

    @Override
    public void onNumberChanged(String number) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_agree_or_not:
                // Toggles the flag and swaps the tick icon; submit reads the flag.
                agreed = !agreed;
                if (agreed) {
                    agreeIcon.setImageResource(R.mipmap.iv_chose_up);
                } else {
                    agreeIcon.setImageResource(R.mipmap.iv_nochoose);
                }
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(context, CookieWebActivity.class);
                // Opens the agreement page in CookieWebActivity through its "url" extra.
                intent.putExtra("url", "https://m.shop.example/user/agreement");
                startActivity(intent);
                break;
            case R.id.btn_next:
                submit();
                break;
            case R.id.tv_bank:
                // The request code 257 is matched in onActivityResult.
                startActivityForResult(new Intent(context, ChooseOpenBankActivity.class), 257);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first problem is toasted: all emptiness checks,
     * then formats, then agreement. Example: an empty name and a malformed phone give only
     * "请填写姓名".
     */
    private void submit() {
        String cardNo = bankNumInput.getTextWithoutSpace().trim();
        String idCard = idCardEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        String uName = userNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.show(this, "请填写银行卡号");
        } else if (TextUtils.isEmpty(uName)) {
            ToastUtils.show(this, "请填写姓名");
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(this, "请填写身份证号");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请填写手机号");
        } else if (!Validator.isBankCard(cardNo)) {
            ToastUtils.show(this, "银行卡号格式不对");
        } else if (!(idCard.matches("\\d{15}") || Validator.isIdCard(idCard))) {
            ToastUtils.show(this, "身份证号格式不对");
        } else if (!Validator.isMobile(phone)) {
            ToastUtils.show(this, "手机号格式不对");
        } else if (!agreed) {
            ToastUtils.show(this, "请勾选优选平台服务协议");
        } else {
            // Written only after every check passes, so params never carries half-validated user
            // fields.
            params.put("uid", prefs.getString("id"));
            params.put("cardno", "" + cardNo);
            params.put("idcard", "" + idCard);
            params.put("mobile", "" + phone);
            params.put("username", "" + uName);
            // In add mode sendSms waits for the dialog's confirm button; otherwise it is sent at
            // once.
            if (!TextUtils.isEmpty(addBank)) {
                // initExtras builds the dialog under the same addBank condition, so in this branch
                // it is set.
                if (dialog != null) {
                    dialog.show();
                    dialog.setTextById(R.id.tv_info, "第三方支付通道将会先扣除您银行卡0.01元用于绑卡验证，并将于1个工作日内退还");
                    dialog.setTextById(R.id.tv_ok, "确认绑卡");
                }
            } else {
                presenter.sendSms(params);
            }
        }
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // params was filled by submit just before the dialog opened, so confirm sends it
                // as is; close leaves it for the next submit to overwrite.
                this.dialog.dismiss();
                presenter.sendSms(params);
                break;
            case R.id.iv_dialog_close:
                this.dialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindSuccess(BankBindBean bean) {
    }

    @Override
    public void onBindError(int code, String msg) {
    }

    @Override
    public void onBindFailure(String msg) {

    }

    /**
     * The returned id goes into params as "id". BankMsgCodeActivity reads it as orderId and
     * receives the whole map as smsParams.
     */
    @Override
    public void onSmsSent(BankSmsBean.BankSmsData bean) {
        String id = bean.id;
        params.put("id", id);
        Intent intent = new Intent(this, BankMsgCodeActivity.class);
        MapHolder holder = new MapHolder();
        holder.setMap(params);
        // MapHolder wraps the map so it travels as a single "map" extra, which the next screen
        // reads with getSerializableExtra.
        intent.putExtra("map", holder);
        // key and channel are not sent with the SMS; the code screen adds them to the bind
        // request.
        intent.putExtra("key", key);
        intent.putExtra("channel", channel);
        if (!TextUtils.isEmpty(addBank)) {
            intent.putExtra("addbank", "addbank");
        }
        startActivity(intent);
    }

    @Override
    public void onSmsFailure(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void onRechargeLoaded(RechargeBean.RechargeData bean) {

    }

    @Override
    public void onRechargeError(int code, String msg) {

    }

    @Override
    public void onRechargeFailure(String msg) {

    }

    @Override
    public void onCardBinLoaded(CardBinBean.CardBinData bean) {
        // Shows the looked-up bank and stores its id.
        bankNameText.setVisibility(View.VISIBLE);
        bankLogo.setVisibility(View.VISIBLE);
        bankNameText.setText("" + bean.name);
        bankName = "" + bean.name;
        bankId = bean.id;
        Glide.with(context).load(bean.img).into(bankLogo);

        // Whichever of this method and onActivityResult runs last decides the bank_id that is
        // sent.
        params.put("bank_id", bankId);
    }

    /**
     * The toast only appears after the field loses focus, so failed lookups on partial numbers
     * while typing stay silent. Any earlier bank_id is dropped from params with the shown bank.
     */
    @Override
    public void onCardBinFailure(String msg) {
        params.remove("bank_id");
        bankNameText.setVisibility(View.GONE);
        bankLogo.setVisibility(View.GONE);
        if (!bankNumFocused) {
            ToastUtils.show(context, "" + msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 257 with result 2, which ChooseOpenBankActivity sets on a pick, updates the
        // bank; backing out leaves the current one.
        if (requestCode == 257) {
            if (resultCode == 2) {
                bankId = data.getStringExtra("bank_id");
                bankName = data.getStringExtra("bank_name");
                String bank_logo = data.getStringExtra("bank_logo");
                bankNameText.setVisibility(View.VISIBLE);
                bankLogo.setVisibility(View.VISIBLE);
                bankNameText.setText("" + bankName);
                Glide.with(context).load(bank_logo).into(bankLogo);
                params.put("bank_id", bankId);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        // AddBankSuccessActivity posts this flag from onPause, closing this screen behind it.
        if ("setpaypwd".equals(eventBean.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
