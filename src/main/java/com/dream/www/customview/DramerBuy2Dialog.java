/*
 * Shows a bottom-anchored, full-width dialog for entering a coin amount that must be a multiple of
 * a per-time price. The views are looked up in onCreate, which runs on first show or create, so
 * setBuyInfo and setUserDmoney must be called after that. setBuyInfo fills the field, the price
 * and the totals. The minus and plus buttons re-read the field, step it by one price unit and
 * write it back, while a text watcher keeps any parsed value at 1 or more. The submit button
 * checks that the amount divides evenly by the price and hands the trimmed text to the listener
 * from setOnBuyListener.
 */
package com.dream.www.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.ErrorToastUtils;

public class DramerBuy2Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeKeyboardButton, cutButton, addButton;
    private EditText editBuyNum;
    private TextView dreamButton;
    private TextView dmoneyScaleView;
    private TextView needDmoneyView;
    private TextView limitNumView;
    private TextView userDmoneyView;
    private TextView flagView;
    /**
     * pricePerTime is 0 until setBuyInfo runs, and submit, minus and plus all divide or take a
     * modulo by it. setBuyInfo must give it a non-zero value before those clicks, because integer
     * division by 0 throws.
     */
    private int userDmoney, pricePerTime;
    /**
     * Number of price units in the field. Minus and plus recompute it from the field on every
     * click, so it only carries state from setBuyInfo or the watcher until the next click.
     */
    private int buyCount;
    private int minTimes;
    private OnSubmitListener buyListener;
    private boolean enabled = true;

    public DramerBuy2Dialog(Context context) {
        super(context, R.style.AppThemeDialogIsTranslucent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_dream2);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogScaleAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is stretched to full width with wrapped height, so the sheet anchored at the
        // bottom spans the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        editBuyNum = (EditText) findViewById(R.id.ed_buy_num);
        closeKeyboardButton = (ImageView) findViewById(R.id.close_keyboard);
        cutButton = (ImageView) findViewById(R.id.tv_cut);
        addButton = (ImageView) findViewById(R.id.tv_add);
        dmoneyScaleView = (TextView) findViewById(R.id.tv_dmoney_scale);
        needDmoneyView = (TextView) findViewById(R.id.tv_need_dmoney);
        limitNumView = (TextView) findViewById(R.id.tv_limit_num);
        userDmoneyView = (TextView) findViewById(R.id.tv_user_dmoney);
        dreamButton = (TextView) findViewById(R.id.btn_dream);
        flagView = (TextView) findViewById(R.id.tv_flag);
        // A touch outside does not close the dialog; the close_keyboard button dismisses it.
        setCanceledOnTouchOutside(false);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol:
                Intent intent = new Intent(context, CookieWebActivity.class);
                intent.putExtra("url", "https://m.shop.example/user/agreement");
                context.startActivity(intent);
                break;
            case R.id.btn_dream:
                // The text is checked for emptiness before parsing, because parseCount would turn
                // empty text into 1.
                String cnts = editBuyNum.getText().toString().trim();
                if (TextUtils.isEmpty(cnts)) {
                    ErrorToastUtils.showToast(context, "请输入参与人次");
                    return;
                }
                int num = parseCount(cnts);
                // Example with price 100: "300" passes because 300 % 100 == 0, while "250" shows
                // the error toast. Text that does not parse counts as 1, so it fails for any price
                // above 1. The listener gets the text, not the parsed number.
                if (num % pricePerTime != 0) {
                    ErrorToastUtils.showToast(context, "输入币数不合规则");
                    return;
                }
                buyListener.submit(cnts);
                break;
            case R.id.close_keyboard:
                // close_keyboard dismisses the whole dialog, not just the keyboard.
                dismiss();
                break;
            case R.id.tv_cut: {
                // buyCount is taken from the field first, so a typed amount is where minus and plus
                // carry on from. At 0 or 1 the field goes back to one price unit and buyCount is
                // left as it is. The amount never drops below one multiple.
                buyCount = parseCount(editBuyNum.getText().toString().trim()) / pricePerTime;
                if (buyCount == 1 || buyCount == 0) {
                    editBuyNum.setText("" + pricePerTime);
                    return;
                }
                buyCount--;
                editBuyNum.setText("" + buyCount * pricePerTime);
                break;
            }
            case R.id.tv_add: {
                // Example with price 100: a field of "200" gives buyCount 2, which becomes 3, and
                // the field shows "300".
                buyCount = parseCount(editBuyNum.getText().toString().trim()) / pricePerTime;
                buyCount++;
                editBuyNum.setText("" + buyCount * pricePerTime);
                break;
            }
        }
    }

    /**
     * The balance is parsed as a float and truncated toward zero, so "12.9" shows "12币". Empty or
     * null text leaves the view as it is, and text that is not a number makes Float.parseFloat
     * throw NumberFormatException to the caller.
     */
    public void setUserDmoney(String dmoney) {
        if (!TextUtils.isEmpty(dmoney)) {
            userDmoney = (int) Float.parseFloat(dmoney);
            userDmoneyView.setText(userDmoney + "币");
        }
    }

    public void setBuyInfo(String num, String limitNum, int prc) {
        // Only prices 10 and 100 show the flag note; any other price hides it.
        if (prc == 10) {
            flagView.setVisibility(View.VISIBLE);
            flagView.setText("十币区商品每次参与币数为10的倍数");
        } else if (prc == 100) {
            flagView.setVisibility(View.VISIBLE);
            flagView.setText("百币区商品每次参与币数为100的倍数");
        } else {
            flagView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(limitNum)) {
            limitNumView.setText(limitNum + "币");
        }
        // With no amount, the field starts at one price unit and buyCount is 0.
        if (TextUtils.isEmpty(num)) {
            buyCount = 0;
            editBuyNum.setText("" + prc);
            editBuyNum.setSelection(editBuyNum.getText().length());
        } else {
            // Integer division drops any remainder: "250" with prc 100 gives buyCount 2, while the
            // field still shows "250".
            buyCount = parseCount(num) / prc;
            editBuyNum.setText(num);
            editBuyNum.setSelection(editBuyNum.getText().length());
        }
        // pricePerTime is assigned after setText, so the watcher fired by setText runs with the
        // old price. That does not matter here, because this watcher never reads the price.
        pricePerTime = prc;
        dmoneyScaleView.setText("1人次 = " + prc + "梦想币");
        // The field holds the coin amount, num or prc when num is empty, so it is the total.
        int total = parseCount(editBuyNum.getText().toString());
        needDmoneyView.setText(total + "币");
    }

    /**
     * Any parse failure, including empty text, decimals and values outside the int range, yields
     * 1, so callers never get an exception from here. 0 and negative numbers are returned as they
     * are.
     */
    private int parseCount(String c) {
        int count = 1;
        try {
            count = Integer.parseInt(c);
        } catch (Exception e) {
            count = 1;
        }
        return count;
    }

    private void bindListeners() {
        closeKeyboardButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        dreamButton.setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        editBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text sets buyCount to 0 but leaves the field empty, because parseCount
                // returns 1 and the reset branch below does not run.
                String cnts = s.toString().trim();
                if(TextUtils.isEmpty(cnts)) {
                    buyCount = 0;
                }
                int num = parseCount(cnts);
                // A parsed value below 1, such as "0" or "-5", is replaced by "1". That setText
                // re-enters this watcher, where "1" passes. With price 10, the "1" is not a
                // multiple, so submit then rejects it.
                if (num < 1) {
                    cnts = "1";
                    editBuyNum.setText("1");
                }
                // The cursor goes to the end of the trimmed text: after a reset this is position
                // 1.
                Selection.setSelection(editBuyNum.getText(), cnts.length());
            }
        });
    }

    /**
     * This must be set before submit is clicked, since submit calls the listener directly.
     */
    public void setOnBuyListener(OnSubmitListener submitListener) {
        buyListener = submitListener;
    }

    /**
     * Receives the trimmed field text once it is non-empty and a multiple of the price.
     */
    public interface OnSubmitListener {
        void submit(String cnt);
    }
}
