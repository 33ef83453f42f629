/*
 * Collects a coin amount in a centred dialog and shows the matching deposit as the user types.
 * When the confirm view is pressed, it hands the entered text to a submit listener. The deposit is
 * the coin count divided by the rate from setRate, so setRate and setOnSubmitListener must be
 * called before the user types or confirms. Confirming rejects empty input and odd numbers with an
 * error toast and keeps the dialog open. The close image only dismisses the dialog.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.MoneyUtils;

public class RentMoneyDialog extends Dialog {

    private Context context;
    private EditText amountEdit;
    private ImageView closeView;
    private OnSubmitListener submitListener;
    private TextView depositView;
    private TextView okView;
    /**
     * Coins per unit of deposit: the displayed deposit is the coin count divided by this value.
     */
    private float rate;
    public RentMoneyDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_rentmoney);
        getWindow().setGravity(Gravity.CENTER);
        // The context must be an Activity because of this cast. The window width is four fifths of
        // the screen width.
        int screenWidth = MoneyUtils.getScreenWidth((Activity) context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth * 4 / 5;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        amountEdit = (EditText) findViewById(R.id.ed_rent);
        closeView = (ImageView) findViewById(R.id.iv_dialog_close);
        depositView = (TextView) findViewById(R.id.tv_need_money);
        okView = (TextView) findViewById(R.id.tv_ok);
        // Listeners are bound only after the views are looked up, because every listener uses
        // these fields.
        bindListeners();
    }

    private void bindListeners() {
        closeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        okView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String amount = amountEdit.getText().toString();
                        if (TextUtils.isEmpty(amount)) {
                            ErrorToastUtils.show(context, "请输入梦想币");
                        } else {
                            // Odd counts stop here: 7 shows the multiple-of-two toast and nothing
                            // is submitted, while 8 passes.
                            int coins = Integer.parseInt(amount);
                            if (coins%2!=0){
                                ErrorToastUtils.show(context,"请输入2的整数倍");

                                return;
                            }
                            // The listener gets the raw text, not the parsed number, and the
                            // dialog stays open, so dismissing it is up to the listener.
                            submitListener.onSubmit(amount);
                        }
                    }
                }
        );
        amountEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = s.toString().trim();
                        // A leading zero clears the field. That setText re-enters this method with
                        // empty text, which shows the zero deposit, and then this outer call
                        // carries on with the old text.
                        if (text.startsWith("0")){
                            amountEdit.setText("");
                        }
                        if (!TextUtils.isEmpty(text)) {
                            // With rate 2, typing 10 gives 10 / 2 = 5.0, which is passed to
                            // formatMoney as the string "5.0" for display.
                            int coins = Integer.parseInt(text);
                            depositView.setText("所需押金" + MoneyUtils.formatMoney(coins / rate + "") + "元");
                        } else {
                            depositView.setText("所需押金0.00元");
                        }

                    }
                }
        );
        setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }
        );
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(String amount);
    }
}
