/*
 * Shows the outcome of a booked deposit withdrawal. It fetches the record named by the "id" extra
 * through WithdrawInfoPresenter, and onWithdrawInfoLoaded writes the bank, the amount and up to
 * two schedule entries into the layout. Whenever this screen pauses it posts a "retreatok"
 * EventBean, which makes RetreatActivity and RetreatPwdActivity finish, so the form and password
 * screens close behind it.
 */
package com.dream.www.module.dmoney;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.WidthDrawInfoBean;
import com.dream.www.module.dmoney.presenter.WithdrawInfoPresenter;
import com.dream.www.module.dmoney.callback.WithdrawInfoView;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RetreatOkActivity extends BaseActivity implements WithdrawInfoView {
    private WithdrawInfoPresenter presenter;
    private Map<String, String> params;
    private ProgressBar progressBar;
    private TextView inTime1;
    private TextView inTime2;
    private TextView outTime1;
    private TextView outTime2;
    private TextView outTime3;
    private TextView status1;
    private TextView money1;
    private TextView info1;
    private TextView status2;
    private TextView money2;
    private TextView info2;
    private TextView bankInfoText;
    private TextView amountText;
    private Button okButton;
    private TextView outNoTime1;
    private TextView outNoTime2;
    private TextView outNoTime3;
    private LinearLayout rentOutLayout;
    private LinearLayout rentNoOutLayout;
    private TextView noInfo1;
    private TextView noInfo2;
    private TextView noStatus1;
    private TextView noStatus2;
    private ProgressBar progressBarNo;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_retreatok);
        setTitle("提现预约成功");
        EventBus.getDefault().register(this);
        rentOutLayout = (LinearLayout) findViewById(R.id.llay_rent_out);
        rentNoOutLayout = (LinearLayout) findViewById(R.id.llay_rent_no_out);
        progressBar = (ProgressBar) findViewById(R.id.pb_jindu);
        progressBarNo = (ProgressBar) findViewById(R.id.pb_jindu_no);
        outTime1 = (TextView) findViewById(R.id.tv_out_time1);
        outTime2 = (TextView) findViewById(R.id.tv_out_time2);
        outTime3 = (TextView) findViewById(R.id.tv_out_time3);
        outNoTime1 = (TextView) findViewById(R.id.tv_out_no_time1);
        outNoTime2 = (TextView) findViewById(R.id.tv_out_no_time2);
        outNoTime3 = (TextView) findViewById(R.id.tv_out_no_time3);
        inTime1 = (TextView) findViewById(R.id.tv_in_time1);
        inTime2 = (TextView) findViewById(R.id.tv_in_time2);
        status1 = (TextView) findViewById(R.id.tv_status1);
        status2 = (TextView) findViewById(R.id.tv_status2);
        noStatus1 = (TextView) findViewById(R.id.tv_no_status1);
        noStatus2 = (TextView) findViewById(R.id.tv_no_status2);
        money1 = (TextView) findViewById(R.id.tv_money1);
        money2 = (TextView) findViewById(R.id.tv_money2);
        info1 = (TextView) findViewById(R.id.tv_info1);
        info2 = (TextView) findViewById(R.id.tv_info2);
        noInfo1 = (TextView) findViewById(R.id.tv_no_info1);
        noInfo2 = (TextView) findViewById(R.id.tv_no_info2);
        bankInfoText = (TextView) findViewById(R.id.tv_bank_info);
        amountText = (TextView) findViewById(R.id.tv_amount);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        presenter = new WithdrawInfoPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        // The id comes from RetreatPwdActivity.onWithdrawResult and is sent together with the user
        // id.
        String id = getIntent().getStringExtra("id");
        params = new HashMap<>();
        params.put("id", id);
        params.put("uid", prefs.getString("id"));
        presenter.loadWithdrawInfo(params);
    }

    @Override
    protected void initExtras() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted on every pause, including when the app goes to the background, and not only when
        // the button finishes the screen; each subscriber that receives the "retreatok" flag
        // finishes.
        EventBus.getDefault().post(new EventBean("retreatok"));
    }


    @Override
    public void onWithdrawInfoLoaded(WidthDrawInfoBean.WidthDrawInfoData data) {
        bankInfoText.setText(data.bank_name + "(" + data.card_no + ")");
        // The total is shown as the server sent it, while the per-entry amounts below go through
        // MoneyUtils.format.
        amountText.setText(data.amount + "元");
        ArrayList<WidthDrawInfoBean.InfoData> list = data.list;
        // At most two entries are shown: index 0 fills the rent-out layout and index 1 the
        // rent-no-out layout, each made visible only when its entry exists; any further entries
        // are ignored.
        if (list != null && !list.isEmpty()) {
            WidthDrawInfoBean.InfoData firstInfo = list.get(0);
            if (firstInfo != null){
                rentOutLayout.setVisibility(View.VISIBLE);
                // Timestamps are in seconds; appending "000" as text turns them into milliseconds
                // before formatting, so 1234 becomes "1234000".
                outTime1.setText(""+ TimeUtils.formatDateTime(firstInfo.ctime+"000"));
                outTime3.setText("预计"+TimeUtils.formatDate(firstInfo.will_arrive_time+"000")+"到账");
                money1.setText(MoneyUtils.format(""+firstInfo.amount)+"元");
            }
            if (list.size()>1){
                WidthDrawInfoBean.InfoData secondInfo = list.get(1);
                if (secondInfo != null){
                    rentNoOutLayout.setVisibility(View.VISIBLE);
                    outNoTime1.setText(""+TimeUtils.formatDateTime(secondInfo.ctime+"000"));
                    outNoTime3.setText("预计"+TimeUtils.formatDate(secondInfo.will_arrive_time+"000")+"到账");
                    money2.setText(MoneyUtils.format(""+secondInfo.amount)+"元");
                }
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onMessage(String msg) {
    }


}
