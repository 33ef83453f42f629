/*
 * Shows the user's bound bank card and lets them call customer service after confirming. The views
 * are bound first and a BankInfoPresenter is created. The card query is then sent with the user id
 * from prefs. The presenter answers through the BankInfoView callbacks, which fill the card views
 * or show a toast. Tapping the service row opens a confirmation dialog, and its OK button hands
 * the stored service number to the phone dialer.
 */
package com.dream.www.module.bankcard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.BankInfoBean;
import com.dream.www.customview.ActionDialog;
import com.dream.www.module.bankcard.presenter.BankInfoPresenter;
import com.dream.www.module.bankcard.view.BankInfoView;
import com.dream.www.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
* @desc  我的银行卡
*/
public class MyBankCardActivity extends BaseActivity implements ActionDialog.OnDialogViewClickListener , BankInfoView{

    /**
     * Request body for the card query; only "uid" is put in it.
     */
    private Map<String,String> params;

    /*-------------------- views --------------------*/
    private LinearLayout bankLayout;
    private ImageView bankLogo;
    private TextView bankName;
    private TextView bankType;
    private TextView bankNumber;
    private LinearLayout serviceNumLayout;
    private TextView serviceNumText;
    /**
     * Created in initListeners and shown only from the service row's click handler.
     */
    private ActionDialog confirmDialog;

    /*-------------------- components --------------------*/
    private BankInfoPresenter presenter;

    @Override
    protected void initViews() {
        setContentView(R.layout.acitvity_mybankcard);
        setTitle("我的银行卡");
        bankLayout = (LinearLayout) findViewById(R.id.llay_bank);
        bankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        bankName = (TextView) findViewById(R.id.tv_bank_name);
        bankType = (TextView) findViewById(R.id.tv_bank_type);
        bankNumber = (TextView) findViewById(R.id.tv_bank_num);
        serviceNumLayout = (LinearLayout) findViewById(R.id.llay_service_num);
        serviceNumText = (TextView) findViewById(R.id.tv_service_num);
    }

    @Override
    protected void initData() {
        presenter = new BankInfoPresenter(this,this);
    }

    @Override
    protected void initListeners() {
        params = new HashMap<>();
        params.put("uid", prefs.getString("id"));
        // Needs the presenter from initData to exist already, otherwise loadBankInfo is called on
        // null.
        presenter.loadBankInfo(params);
        // The label reads the "service_num" pref, while the number actually dialled is read from
        // "service_tel" when OK is pressed.
        serviceNumText.setText("银行卡更换请拨打 " + prefs.getString("service_num"));
        // Only clicks on tv_ok and iv_dialog_close are routed to OnDialogViewClick through
        // setListener.
        confirmDialog = new ActionDialog(context,R.layout.dialog_confirm,new int[]{R.id.tv_ok,R.id.iv_dialog_close});
        confirmDialog.setListener(this);
    }

    @Override
    protected void initExtras() {
        /* 拨打服务号 */
        serviceNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.show();
                // The prompt text is set again each time the dialog is shown, after show().
                confirmDialog.setTextById(R.id.tv_info,"确定拨打客服号吗?");
            }
        });
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()){
            case R.id.tv_ok:
                // Read at click time, so a value stored in prefs after the screen opened is still
                // used.
                String phone = prefs.getString("service_tel");
                confirmDialog.dismiss();
                dialPhone(phone);
                break;
            case R.id.iv_dialog_close:
                confirmDialog.dismiss();
                break;
        }
    }

    /**
     * @desc 拨打客服
     */
    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user must still press
        // call, so no call permission is needed.
        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBankInfoLoaded(BankInfoBean.BankInfoData data) {
        // The same error image is the placeholder while data.img loads and the fallback if it
        // fails.
        Glide.with(context).load(data.img).error(R.mipmap.iv_error).placeholder(R.mipmap.iv_error).into(bankLogo);
        bankName.setText(data.name);
        // A fixed label; the response is not consulted for the card type.
        bankType.setText("储蓄卡");
        // The prefix is fixed and card_no is appended as sent: with card_no "6789" the view reads
        // "**** **** **** 6789".
        bankNumber.setText("**** **** **** " +data.card_no);
    }

    @Override
    public void onInfoError(int code, String msg) {
        // Shows the server message only; nothing is retried.
        ToastUtils.show(context,msg);
    }

    @Override
    public void onInfoFailure(String msg) {
        ToastUtils.show(context,msg);
    }
}
