/*
 * Shows a bottom-anchored dialog for entering a number of participation times, with the
 * needed-coins view showing that count times the price. onCreate looks up the views, so setBuyInfo
 * and setUserDmoney must come after it. The text watcher copies every edit into buyCount and
 * recomputes the total. The minus and plus buttons step buyCount and write it back, which runs the
 * watcher again. Submit only checks that the field is not empty and passes the trimmed text to the
 * listener from setOnBuyListener.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.ErrorToastUtils;

public class DramerBuyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeKeyboardButton, cutButton, addButton;
    private EditText editBuyNum;
    private TextView dreamButton;
    private TextView dmoneyScaleView;
    private TextView needDmoneyView;
    private TextView limitNumView;
    private TextView userDmoneyView;
    /**
     * pricePerTime is 0 until setBuyInfo runs, so any total the watcher shows before then reads
     * "0币".
     */
    private int userDmoney, pricePerTime;
    /**
     * The watcher keeps this equal to the parsed field. A value below 1 makes the watcher reset
     * the field to "1", and that run leaves buyCount at 1. Minus and plus start from this value.
     */
    private int buyCount;
    private int minTimes;
    private OnSubmitListener buyListener;
    private boolean enabled = true;

    public DramerBuyDialog(Context context) {
        super(context, R.style.DialogStylePwd);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_dream);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        editBuyNum = (EditText) findViewById(R.id.ed_buy_num);
        closeKeyboardButton = (ImageView) findViewById(R.id.close_keyboard);
        cutButton = (ImageView) findViewById(R.id.tv_cut);
        addButton = (ImageView) findViewById(R.id.tv_add);
        dmoneyScaleView = (TextView) findViewById(R.id.tv_dmoney_scale);
        needDmoneyView = (TextView) findViewById(R.id.tv_need_dmoney);
        limitNumView = (TextView) findViewById(R.id.tv_limit_num);
        userDmoneyView = (TextView) findViewById(R.id.tv_user_dmoney);
        dreamButton = (TextView) findViewById(R.id.btn_dream);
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
                String cnts = editBuyNum.getText().toString().trim();
                if (TextUtils.isEmpty(cnts)) {
                    ErrorToastUtils.showToast(context, "请输入参与人次");
                    return;
                }
                // Beyond the emptiness check, the text is passed on unvalidated.
                buyListener.submit(cnts);
                break;
            case R.id.close_keyboard:
                dismiss();
                break;
            case R.id.tv_cut: {
                // Minus stops at 1. Example: field "3" becomes "2", and the watcher then shows 2 ×
                // price.
                if (buyCount == 1) {
                    return;
                }
                buyCount--;
                editBuyNum.setText("" + buyCount);
                break;
            }
            case R.id.tv_add: {
                // Example with price 10: field "3" becomes "4", and the watcher shows "40币".
                buyCount++;
                editBuyNum.setText("" + buyCount);
                break;
            }
        }
    }

    /**
     * Parses the balance like the other dialog: the float is truncated, so "12.9" shows "12".
     * Empty or null text changes nothing, and non-numeric text throws NumberFormatException.
     */
    public void setUserDmoney(String dmoney) {
        if (!TextUtils.isEmpty(dmoney)) {
            userDmoney = (int) Float.parseFloat(dmoney);
            userDmoneyView.setText("" + userDmoney);
        }
    }

    public void setBuyInfo(String num, String limitNum, int prc) {
        if (!TextUtils.isEmpty(limitNum)) {
            limitNumView.setText(limitNum + "人次");
        }
        // An empty num starts the field at one time.
        if (TextUtils.isEmpty(num)) {
            editBuyNum.setText("1");
            editBuyNum.setSelection(editBuyNum.getText().length());
        } else {
            editBuyNum.setText(num);
            editBuyNum.setSelection(editBuyNum.getText().length());
        }
        pricePerTime = prc;
        dmoneyScaleView.setText("1人次 = " + prc + "梦想币");
        // The total is worked out again here because the watcher above ran before pricePerTime was
        // updated. It counts the field, which the watcher keeps at 1 or more. Example: num "3" with
        // prc 10 shows "30币". An empty num or "0" shows prc.
        int count = parseCount(editBuyNum.getText().toString());
        needDmoneyView.setText(count * prc + "币");
    }

    /**
     * Returns 1 for any text that is not an int, including empty text, decimals and out-of-range
     * values. 0 and negatives pass through to the watcher's reset.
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
                String cnts = s.toString().trim();
                // Text that fails to parse counts as 1, so clearing the field leaves it empty but
                // shows one price's worth as the total.
                int num = parseCount(cnts);
                buyCount = num;
                // A value below 1 resets the field to "1", which re-enters this watcher. The outer
                // call then goes on with num 1, so both runs show 1 × price.
                if (num < 1) {
                    num = 1;
                    cnts = "1";
                    editBuyNum.setText("1");
                }
                Selection.setSelection(editBuyNum.getText(), cnts.length());
                needDmoneyView.setText(num * pricePerTime + "币");
            }
        });
    }

    /**
     * This must be set before submit is clicked, because submit calls it directly.
     */
    public void setOnBuyListener(OnSubmitListener submitListener) {
        buyListener = submitListener;
    }

    public interface OnSubmitListener {
        void submit(String cnt);
    }
}
