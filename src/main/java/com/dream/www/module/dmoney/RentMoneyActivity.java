/*
 * Runs a coin-rental screen where the user picks one of up to six preset plans or types a coin
 * amount, and sees the coins to receive and the deposit owed. HomePresenter loads the user's
 * assets and the plan list at start, loads a rent description for each typed amount, and loads the
 * bank list when buy is pressed. Its callbacks update the views and the shared fields
 * selectedIndex, selectedDeposit, quickBuyId and canBuy. Tile selection and pricing read
 * depositList, coinList, quickBuyList and scale, which are filled only in onQuickBuyLoaded. A
 * loaded bank card leads to RentMoneyPwdActivity, code 200 from onRequestFailed leads to
 * AddBankCardActivity, and an EventBus "rentmoney" event closes the screen.
 */
package com.dream.www.module.dmoney;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.BankBean;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.QuickBuyBean;
import com.dream.www.bean.RentDescBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.customview.ActionDialog;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.dmoney.callback.DmoneyView;
import com.dream.www.module.dmoney.presenter.HomePresenter;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as three listeners at once: view clicks, clicks inside the tip dialog, and the presenter's
 * DmoneyView callbacks.
 */
public class RentMoneyActivity extends BaseActivity implements View.OnClickListener, ActionDialog.OnDialogViewClickListener, DmoneyView {


    private LinearLayout llayGetDmoney;
    private LinearLayout llayAct;
    private TextView tvGetDmoney;
    private TextView tvDesc;
    private TextView tvUserDmoney;
    private ImageView ivAboutDmoney;
    private TextView tvUserMoney;
    private HomePresenter presenter;
    private Map<String, String> queryParams;
    private Map<String, String> coinParams;
    private RelativeLayout rentLayout1;
    private RelativeLayout rentLayout2;
    private RelativeLayout rentLayout3;
    private RelativeLayout rentLayout4;
    private RelativeLayout rentLayout5;
    private RelativeLayout rentLayout6;
    private TextView tvRent1;
    private TextView tvRent2;
    private TextView tvRent3;
    private TextView tvRent4;
    private TextView tvRent5;
    private TextView tvRent6;
    private TextView tvMsg1;
    private TextView tvMsg2;
    private TextView tvMsg3;
    private TextView tvMsg4;
    private TextView tvMsg5;
    private TextView tvMsg6;
    private ImageView ivFuli1;
    private ImageView ivFuli2;
    private ImageView ivFuli3;
    private ImageView ivFuli4;
    private ImageView ivFuli5;
    private ImageView ivFuli6;
    /**
     * Index i of each of these four lists is tile i, and also index i of depositList, coinList and
     * quickBuyList. initListeners fills them in tile order 1 to 6.
     */
    private ArrayList<RelativeLayout> rentLayouts = new ArrayList<>();
    private ArrayList<TextView> rentTitles = new ArrayList<>();
    private ArrayList<TextView> rentCoinTexts = new ArrayList<>();
    private ArrayList<ImageView> rentBadges = new ArrayList<>();
    private EditText edRent;
    private Button btnBuy;
    /**
     * Coins per yuan of deposit, parsed in onQuickBuyLoaded. It stays 0 until then, so the text
     * watcher ignores typed amounts before the plans arrive.
     */
    private float scale;
    /**
     * Selection codes: 0 to 5 are the tiles, 6 is a typed amount, 7 is an empty input, and 17 is
     * an amount passed in through the "money" extra. It is 7 until onQuickBuyLoaded selects tile 0.
     */
    private int selectedIndex = 7;
    /**
     * Deposits in whole yuan and coin counts as strings, one per plan, appended in plan order by
     * onQuickBuyLoaded.
     */
    private ArrayList<Long> depositList = new ArrayList<>();
    private ArrayList<String> coinList = new ArrayList<>();
    private ArrayList<QuickBuyBean.QuickBuyInfo> quickBuyList;
    private String quickBuyId;
    /**
     * When false, the buy button shows errorMsg (if any) instead of going on. It is cleared while
     * a typed amount's description loads and after some pay failures.
     */
    private boolean canBuy = true;
    /**
     * The deposit in whole yuan that is sent on buy. It is set from the tile, the typed amount or
     * the "money" extra.
     */
    private long selectedDeposit;
    private TextView tvOne;
    private ActionDialog dialog;
    private LinearLayout llayOne;
    private TextView tvRentMsg;
    private TextView tvActInfo;
    /**
     * The tip text shown in the dialog. showActivityInfo sets it for activity plans.
     */
    private String remarkTipContent;
    private String errorMsg;
    /**
     * The "key" and "quickbuyId" extras are forwarded to the next screen. "money" and "coin"
     * preset a typed amount.
     */
    private String key;
    private String money;
    private String coin;
    private String quickBuyIdExtra;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_rentmoney);
        setTitle("免费租币");
        // Registered here and unregistered in onDestroy, so onMessageEvent only fires while the
        // screen exists.
        EventBus.getDefault().register(this);
        llayGetDmoney = (LinearLayout) findViewById(R.id.llay_get_dmoney);
        llayAct = (LinearLayout) findViewById(R.id.llay_act);
        tvGetDmoney = (TextView) findViewById(R.id.tv_get_dmoney);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvUserDmoney = (TextView) findViewById(R.id.tv_user_dmoney);
        ivAboutDmoney = (ImageView) findViewById(R.id.iv_about_dmoney);
        tvUserMoney = (TextView) findViewById(R.id.tv_user_money);
        rentLayout1 = (RelativeLayout) findViewById(R.id.llay_rent1);
        rentLayout2 = (RelativeLayout) findViewById(R.id.llay_rent2);
        rentLayout3 = (RelativeLayout) findViewById(R.id.llay_rent3);
        rentLayout4 = (RelativeLayout) findViewById(R.id.llay_rent4);
        rentLayout5 = (RelativeLayout) findViewById(R.id.llay_rent5);
        rentLayout6 = (RelativeLayout) findViewById(R.id.llay_rent6);
        edRent = (EditText) findViewById(R.id.ed_rent);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvRentMsg = (TextView) findViewById(R.id.tv_rent_msg);
        llayOne = (LinearLayout) findViewById(R.id.llay_one);
        tvActInfo = (TextView) findViewById(R.id.tv_act_info);
        tvRent1 = (TextView) findViewById(R.id.tv_rent1);
        tvRent2 = (TextView) findViewById(R.id.tv_rent2);
        tvRent3 = (TextView) findViewById(R.id.tv_rent3);
        tvRent4 = (TextView) findViewById(R.id.tv_rent4);
        tvRent5 = (TextView) findViewById(R.id.tv_rent5);
        tvRent6 = (TextView) findViewById(R.id.tv_rent6);
        tvMsg1 = (TextView) findViewById(R.id.tv_msg1);
        tvMsg2 = (TextView) findViewById(R.id.tv_msg2);
        tvMsg3 = (TextView) findViewById(R.id.tv_msg3);
        tvMsg4 = (TextView) findViewById(R.id.tv_msg4);
        tvMsg5 = (TextView) findViewById(R.id.tv_msg5);
        tvMsg6 = (TextView) findViewById(R.id.tv_msg6);
        ivFuli1 = (ImageView) findViewById(R.id.iv_fuli1);
        ivFuli2 = (ImageView) findViewById(R.id.iv_fuli2);
        ivFuli3 = (ImageView) findViewById(R.id.iv_fuli3);
        ivFuli4 = (ImageView) findViewById(R.id.iv_fuli4);
        ivFuli5 = (ImageView) findViewById(R.id.iv_fuli5);
        ivFuli6 = (ImageView) findViewById(R.id.iv_fuli6);
    }

    @Override
    protected void initData() {
        presenter = new HomePresenter(this, this);
    }

    @Override
    protected void initListeners() {

        // Added in tile order so that list position matches plan position from the server.
        rentLayouts.add(rentLayout1);
        rentLayouts.add(rentLayout2);
        rentLayouts.add(rentLayout3);
        rentLayouts.add(rentLayout4);
        rentLayouts.add(rentLayout5);
        rentLayouts.add(rentLayout6);
        rentTitles.add(tvRent1);
        rentTitles.add(tvRent2);
        rentTitles.add(tvRent3);
        rentTitles.add(tvRent4);
        rentTitles.add(tvRent5);
        rentTitles.add(tvRent6);
        rentCoinTexts.add(tvMsg1);
        rentCoinTexts.add(tvMsg2);
        rentCoinTexts.add(tvMsg3);
        rentCoinTexts.add(tvMsg4);
        rentCoinTexts.add(tvMsg5);
        rentCoinTexts.add(tvMsg6);
        rentBadges.add(ivFuli1);
        rentBadges.add(ivFuli2);
        rentBadges.add(ivFuli3);
        rentBadges.add(ivFuli4);
        rentBadges.add(ivFuli5);
        rentBadges.add(ivFuli6);
        Intent intent = getIntent();

        key = intent.getStringExtra("key");

        money = intent.getStringExtra("money");
        coin = intent.getStringExtra("coin");
        quickBuyIdExtra = intent.getStringExtra("quickbuyId");
        // A "money" extra presets selection code 17 and truncates the deposit to whole yuan, so
        // "50.5" becomes 50. The input and the coin label both show the "coin" extra.
        if (!TextUtils.isEmpty(money)) {
            selectedIndex = 17;
            selectedDeposit = (long) Float.parseFloat(money);
            btnBuy.setText("我要租币(需要" + selectedDeposit + "元押金)");
            edRent.setText(coin + "");
            tvGetDmoney.setText(coin + "");
            // Puts the cursor after the preset text.
            edRent.setSelection(edRent.getText().toString().length());
        }
        // Without a plan-id extra, tile 1 starts disabled, because a disabled tile marks the
        // chosen one and tile 0 is the default choice.
        if (TextUtils.isEmpty(quickBuyIdExtra)) {

            rentLayout1.setEnabled(false);

        }


        //获取用户资产
        presenter = new HomePresenter(context, this);
        queryParams = new HashMap<>();
        coinParams = new HashMap<>();
        // Both maps carry the user id. coinParams also gets a "coin" entry for rent-description
        // requests.
        queryParams.put("uid", prefs.getString("id"));
        coinParams.put("uid", prefs.getString("id"));
        // The results come back through onAssetsLoaded and onQuickBuyLoaded.
        presenter.loadUserAssets(queryParams);
        presenter.loadQuickBuy(queryParams);
        // Both clickable ids in the dialog only dismiss it (see OnDialogViewClick).
        dialog = new ActionDialog(context, R.layout.dialog_rent_one, new int[]{R.id.tv_ok, R.id.iv_dialog_close});
        dialog.setListener(this);


    }

    @Override
    protected void initExtras() {
        rentLayout1.setOnClickListener(this);
        rentLayout2.setOnClickListener(this);
        rentLayout3.setOnClickListener(this);
        rentLayout4.setOnClickListener(this);
        rentLayout5.setOnClickListener(this);
        rentLayout6.setOnClickListener(this);
        tvOne.setOnClickListener(this);
        ivAboutDmoney.setOnClickListener(this);
        btnBuy.setOnClickListener(this);


        edRent.setOnClickListener(this);
        edRent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until onQuickBuyLoaded sets scale, a typed amount cannot be priced and counts
                // as an empty input.
                if (!TextUtils.isEmpty(s.toString().trim()) && scale > 0) {
                    // Position 10 matches no tile, so this just re-enables all six tiles without
                    // choosing one.
                    selectRent(10);
                    selectedIndex = 6;
                    //选定租币，页面布局更改
                    float amount = Float.parseFloat(s.toString().trim());
                    // A typed coin count becomes a whole-yuan deposit by dividing by scale and
                    // truncating. For example, 105 coins at scale 10 gives 10.5, which becomes 10
                    // yuan.
                    long deposit = (long) (amount / scale);
                    btnBuy.setText("我要租币(需要" + deposit + "元押金)");
                    llayOne.setVisibility(View.GONE);
                    tvRentMsg.setVisibility(View.VISIBLE);

                    // The coin count is truncated for the label and request, so 105.7 becomes 105.
                    int dmoney = (int) amount;
                    tvGetDmoney.setText(dmoney + "");

                    coinParams.put("coin", dmoney + "");
                    // Buying stays blocked until onRentDescLoaded or onPayFailed with code 200
                    // sets canBuy again.
                    canBuy = false;
                    presenter.loadRentDesc(coinParams);
                } else {
                    // An empty input (or input typed before scale is known) clears the choice. Buy
                    // then prompts the user to pick or type an amount.
                    selectedIndex = 7;
                    llayAct.setVisibility(View.GONE);
                    btnBuy.setText("我要租币");

                    tvGetDmoney.setText("0");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to its position 0 to 5 in the shared lists.
        switch (v.getId()) {
            case R.id.llay_rent1:
                selectRent(0);
                break;
            case R.id.llay_rent2:
                selectRent(1);
                break;
            case R.id.llay_rent3:
                selectRent(2);
                break;
            case R.id.llay_rent4:
                selectRent(3);
                break;
            case R.id.llay_rent5:
                selectRent(4);
                break;
            case R.id.llay_rent6:
                selectRent(5);
                break;
            case R.id.iv_about_dmoney:
                Intent intent = new Intent(context, CookieWebActivity.class);
                intent.putExtra("url", "https://m.rentcoin.example/deposit/aboutmxb");
                startActivity(intent);
                break;
            case R.id.tv_one:
                dialog.show();
                // The tip text is set after show, from the last plan passed to showActivityInfo.
                dialog.setTextById(R.id.tv_info, remarkTipContent);
                break;
            case R.id.btn_buy:
                //判断是否满足条件
                if (!canBuy) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(context, errorMsg);
                    }
                    break;
                }
                // Resolves the deposit and plan id for the selection code. A tile reads both from
                // the lists. A typed amount recomputes the deposit with an empty plan id. Code 17
                // keeps the deposit set at start with the extra's plan id. Code 7 only prompts the
                // user.
                if (selectedIndex < 6) {
                    selectedDeposit = depositList.get(selectedIndex);
                    quickBuyId = quickBuyList.get(selectedIndex).id;
                } else if (selectedIndex == 6) {
                    quickBuyId = "";
                    //计算押金
                    selectedDeposit = (long) (Float.parseFloat(edRent.getText().toString().trim()) / scale);
                } else if (selectedIndex == 17) {
                    quickBuyId = quickBuyIdExtra;
                } else {
                    ToastUtils.show(context, "请选择或输入梦想币");
                    return;
                }
                //判断用户是否绑定银行卡
                presenter.loadBankList(queryParams);
                break;

        }
    }

    /**
     * Marks the tile at position as chosen by disabling it, and enables every other tile. Clearing
     * edRent runs the text watcher's empty branch, which resets the button, the coin label and
     * selectedIndex. For that reason the clear comes first and selectedIndex is assigned last, so
     * the tile's values win.
     */
    private void selectRent(int position) {
        for (int i = 0; i < rentLayouts.size(); i++) {
            RelativeLayout view = rentLayouts.get(i);
            if (i == position) {
                canBuy = true;
                errorMsg = "";
                edRent.setText("");
                long deposit = depositList.get(position);
                btnBuy.setText("我要租币(需要" + deposit + "元押金)");
                tvGetDmoney.setText(coinList.get(position) + "");
                //按钮无法点击
                view.setEnabled(false);
                showActivityInfo(quickBuyList.get(position));
                selectedIndex = i;
            } else {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Activity plans ("1") show the activity panel with the remark and a tip link, and store the
     * tip content for the dialog. Other plans show the plain rent message instead.
     */
    private void showActivityInfo(QuickBuyBean.QuickBuyInfo info) {
        if ("1".equals(info.is_activity)) {
            llayOne.setVisibility(View.VISIBLE);
            tvRentMsg.setVisibility(View.GONE);
            tvActInfo.setText(info.remark);
            // The tip label gets a trailing space after the tip text.
            tvOne.setText(info.remark_tip + " ");
            remarkTipContent = info.remark_tip_content;
        } else {
            llayOne.setVisibility(View.GONE);
            tvRentMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                this.dialog.dismiss();
                break;
            case R.id.iv_dialog_close:
                this.dialog.dismiss();
                break;
        }
    }

    @Override
    public void onAssetsLoaded(UserAssetsBean.UserAssetsData data) {
        // The coin balance is parsed as a float and truncated, so "123.9" shows as "123币". The
        // colour span covers only the digits.
        String dmoneyNum = data.coin;
        if (!TextUtils.isEmpty(dmoneyNum)) {
            int number = (int) Float.parseFloat(dmoneyNum);
            SpannableStringBuilder ssb = new SpannableStringBuilder(number + "币");
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FED700"));
            ssb.setSpan(fcs, 0, (number + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUserDmoney.setText(ssb);
        }


        String total_deposit = data.total_deposit;
        // The deposit total is formatted by MoneyUtils, and only the formatted digits are
        // coloured. The "元" suffix keeps the default colour.
        total_deposit = MoneyUtils.format(total_deposit + "");
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(total_deposit + "元");
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#FED700"));
        ssb2.setSpan(fcs2, 0, total_deposit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserMoney.setText(ssb2);
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onQuickBuyLoaded(QuickBuyBean.QuickBuyData data) {

        // Once scale is set, the text watcher can price typed amounts.
        scale = Float.parseFloat(data.scale);
        ArrayList<QuickBuyBean.QuickBuyInfo> list = data.list;
        if (list != null) {
            quickBuyList = list;
            for (int i = 0; i < list.size(); i++) {
                QuickBuyBean.QuickBuyInfo info = list.get(i);
                if (info == null) {
                    continue;
                }

                // The badge marks activity plans on their tile.
                if ("1".equals(info.is_activity)) {
                    rentBadges.get(i).setVisibility(View.VISIBLE);
                }

                // When a plan id came in as an extra, its tile is shown as chosen and its activity
                // info is displayed.
                if (!TextUtils.isEmpty(quickBuyIdExtra)) {
                    if (quickBuyIdExtra.equals(info.id)) {
                        rentLayouts.get(i).setEnabled(false);
                        showActivityInfo(info);
                    }
                }

                //判断页面显示的是哪个币
                TextView tvDepositNum = (TextView) rentLayouts.get(i).getChildAt(1);
                TextView coinTitle = rentTitles.get(i);
                rentCoinTexts.get(i).setText(info.coin_text + "");
                String coinNumber = info.coin + "";
                coinList.add(coinNumber);
                coinTitle.setText(coinNumber);
                String deposit = info.deposit;
                long depositValue = Long.parseLong(deposit);
                depositList.add(depositValue);
                tvDepositNum.setText("押金 " + depositValue + "元");

                //默认显示第一个
                if (i == 0 && TextUtils.isEmpty(money)) {
                    selectedIndex = 0;
                    showActivityInfo(info);
                    btnBuy.setText("我要租币(需要" + depositValue + "元押金)");
                    tvGetDmoney.setText(coinNumber + "");
                }
            }
            // Tiles with no plan behind them are hidden, as with no list at all.
            for (int i = list.size(); i < rentLayouts.size(); i++) {
                rentLayouts.get(i).setVisibility(View.GONE);
            }

        } else {
            for (RelativeLayout rentLayout : rentLayouts) {
                rentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWarning(String msg) {
        // A warning hides every tile, leaving only the typed amount.
        for (RelativeLayout rentLayout : rentLayouts) {
            rentLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBankLoaded(BankBean.BankData data) {
        Intent intent = new Intent(context, RentMoneyPwdActivity.class);
        int dmoney;
        // Tiles send the plan's coin count. Other choices send the deposit times scale, so typed
        // 105 at scale 10 gives deposit 10 and sends 100 coins.
        if (selectedIndex < 6) {
            dmoney = Integer.parseInt(coinList.get(selectedIndex));
        } else {
            dmoney = (int) (selectedDeposit * scale);
        }
        intent.putExtra("amount", selectedDeposit + "");
        intent.putExtra("dmoney", dmoney + "");
        if (!TextUtils.isEmpty(coin)) {
            // The coin and money extras replace the computed values only while the input still
            // shows the coin extra. For example, money "50.5" and coin "500" give deposit 50 and
            // dmoney 500; the input "500" matches, so "500" and "50.5" are sent unchanged.
            if (edRent.getText().toString().trim().equals(coin)) {
                intent.putExtra("dmoney", coin + "");
                intent.putExtra("amount", money + "");
            }

        }
        // The card fields come straight from the loaded bank data.
        intent.putExtra("bank_id", data.bank_id);
        intent.putExtra("card_no", data.card_no);
        intent.putExtra("img", data.img);
        intent.putExtra("name", data.name);
        intent.putExtra("id", data.id);
        intent.putExtra("quickbuyId", quickBuyId);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        // Only code 200 opens the card-adding screen, passing the deposit and plan id. Other codes
        // do nothing.
        if (code == 200) {
            //跳转到添加银行卡页面
            Intent intent = new Intent(context, AddBankCardActivity.class);
            intent.putExtra("amount", selectedDeposit + "");
            intent.putExtra("quickbuyId", quickBuyId);
            startActivity(intent);
        }

    }

    @Override
    public void onPayMessage(String msg) {
        ToastUtils.show(context, msg);
    }


    @Override
    public void onRentDescLoaded(RentDescBean.RentDesc data) {
        // A description arrived for the typed amount, so buying is allowed again.
        canBuy = true;
        errorMsg = "";
        ArrayList<RentDescBean.RentDescData> list = data.desc;
        // An empty list leaves the description panel as it was.
        if (list.size() > 0) {
            llayAct.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (RentDescBean.RentDescData descData : list) {
                // Each entry's colour and value are joined after a "//" separator, the markup the
                // description view colours.
                sb.append("//" + descData.color + descData.value);
            }
            tvDesc.setText(sb);
        }
    }

    @Override
    public void onPayFailed(int code, String msg) {
        // Code 1018 blocks buying and toasts at once. Code 200 unblocks. Any other code blocks
        // silently, and the message is shown when buy is next pressed.
        if (code == 1018) {
            canBuy = false;
            errorMsg = msg;
            ToastUtils.show(context, msg);
        } else if (code == 200) {
            canBuy = true;
            errorMsg = "";
        } else {
            errorMsg = msg;
            canBuy = false;
        }
    }

    @Override
    public void onNotice(String msg) {
        // Blocks buying and hides the description panel. errorMsg is left as it was, so the buy
        // button shows the last stored error, or nothing if it is empty.
        canBuy = false;
        llayAct.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread. A "rentmoney" flag closes this screen and ignores every other
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventBean event) {
        if ("rentmoney".equals(event.flag)) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that initViews registered.
        EventBus.getDefault().unregister(this);

    }
}
