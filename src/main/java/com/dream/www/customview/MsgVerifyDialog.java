/*
 * Shows a centered dialog for entering a picture verification code. The host supplies the image
 * through setCodeImage and reacts through the OnVerifyListener from setOnVerifyListener: tapping
 * the image asks for a new code, and OK hands over the trimmed input only when it is exactly four
 * characters. Empty or wrong-length input gets a toast instead. setCodeImage and clearInput use
 * views found in onCreate, so they need it to have run first.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.MoneyUtils;

public class MsgVerifyDialog extends Dialog {
    private Context context;
    private ImageView closeView, codeImage;
    private EditText codeEdit;
    private TextView needMoneyView, okView;
    private OnVerifyListener verifyListener;

    public MsgVerifyDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msgverify);
        getWindow().setGravity(Gravity.CENTER);
        // The cast requires an Activity context; the width works out to four fifths of the screen,
        // for example 864 px on a 1080 px screen.
        int screenWidth = MoneyUtils.getScreenWidth((Activity) context);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = screenWidth * 4 / 5;
        // 设置窗口的属性
        getWindow().setAttributes(wl);
        setCanceledOnTouchOutside(false);

        codeEdit = (EditText) findViewById(R.id.ed_rent);
        closeView = (ImageView) findViewById(R.id.iv_dialog_close);
        codeImage = (ImageView) findViewById(R.id.iv_msg_verify);
        needMoneyView = (TextView) findViewById(R.id.tv_need_money);
        okView = (TextView) findViewById(R.id.tv_ok);

        bindListeners();
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                // The empty check runs first, so empty input gets its own toast rather than the
                // length toast.
                if (TextUtils.isEmpty(code)) {
                    ErrorToastUtils.showToast(context, "请输入图形验证码");
                    return;
                }
                // Length is counted after trimming: " ab12 " passes as "ab12", while "abc" or
                // "abcde" shows the length toast. The listener must be set before OK is tapped.
                if (code.length() == 4) {
                    verifyListener.submitCode(code);
                } else {
                    ErrorToastUtils.showToast(context, "图形验证码长度不对");
                }
            }
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not change the image itself; the new picture appears only when
                // the host calls setCodeImage.
                verifyListener.refreshCode();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Empties the field but keeps the current image.
     */
    public void clearInput() {
        codeEdit.setText("");
    }

    /**
     * Swaps the image and clears the input together, so text typed for the previous picture is not
     * submitted against the new one.
     */
    public void setCodeImage(Bitmap bitmap) {
        codeImage.setImageBitmap(bitmap);
        codeEdit.setText("");
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        verifyListener = listener;
    }

    /**
     * submitCode receives only trimmed four-character input. refreshCode is called on each tap of
     * the image.
     */
    public interface OnVerifyListener {
        void submitCode(String code);
        void refreshCode();
    }
}
