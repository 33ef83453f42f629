/*
 * Shows one participation record: the goods name, the period number, reveal information and a list
 * of detail rows. initData creates the presenter. initListeners sets the adapter and requests the
 * record using the "id" extra and the stored user id. showRecordDetail fills the views when the
 * presenter answers. The "entrance" extra decides whether the summary line speaks of another user
 * or of the current one.
 */
package com.dream.www.module.product;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.adapter.RecordDetailAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.RecordDetailBean;
import com.dream.www.module.product.view.RecordDetailView;
import com.dream.www.module.product.presenter.RecordDetailPresenter;
import com.dream.www.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecordDetailActivity extends BaseActivity implements RecordDetailView {

    private TextView goodsName, periodText,buyNums,luckyCodeText,revealTimeText;

    private ListView listView;

    private RecordDetailPresenter presenter;

    private RecordDetailAdapter adapter;

    /**
     * Read from the Intent. "personal" and "buyrecord" select the summary text; any other value
     * leaves buyNums as it is.
     */
    private String entrance;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_record);
        setTitle("参与详情");

        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        periodText = (TextView) findViewById(R.id.tv_period);
        buyNums = (TextView) findViewById(R.id.tv_buy_nums);
        listView = (ListView) findViewById(R.id.lv);
        luckyCodeText = (TextView) findViewById(R.id.tv_time);
        revealTimeText = (TextView) findViewById(R.id.tv_lucky_num);
    }

    @Override
    protected void initData() {
        presenter = new RecordDetailPresenter(this,this);

    }

    @Override
    protected void initListeners() {

        adapter = new RecordDetailAdapter(context);
        listView.setAdapter(adapter);

        String id = getIntent().getStringExtra("id");
        entrance = getIntent().getStringExtra("entrance");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The uid is the logged-in user's id read from prefs, not an Intent extra.
        params.put("uid", prefs.getString("id"));
        presenter.loadRecordDetail(params);

    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void showRecordDetail(RecordDetailBean.RecordDetail recordDetail) {
        RecordDetailBean.Goods goods = recordDetail.goods;
        if (goods != null) {
            goodsName.setText(goods.name);
        }
        RecordDetailBean.Period period = recordDetail.period;
        if (period!=null) {
            periodText.setText("期号: "+period.period);
        }
        // status is null when period is missing, so the branches below that read period fields run
        // only when period exists.
        String status = period != null ? period.status : null;

        if ("3".equals(status)) {   //已揭晓期显示幸运号码
            luckyCodeText.setVisibility(View.VISIBLE);
            revealTimeText.setVisibility(View.VISIBLE);
            luckyCodeText.setText("本期幸运号码:"+period.lucky_code);
            // Appending "000" multiplies reveal_time by 1000 as text before formatting:
            // "1500000000" becomes "1500000000000".
            revealTimeText.setText("揭晓时间:"+TimeUtils.formatDateTime(period.reveal_time+"000"));
        } else if ("2".equals(status)) {    //待开奖显示预计揭晓时间
            luckyCodeText.setVisibility(View.GONE);
            revealTimeText.setVisibility(View.VISIBLE);
            revealTimeText.setText("揭晓时间:预计"+ TimeUtils.formatDateTime(period.reveal_time+"000"));
        } else {    //其他状态不显示
            luckyCodeText.setVisibility(View.GONE);
            revealTimeText.setVisibility(View.GONE);
        }

        //个人中心进入:TA已参与了//#FF0000"+coin_amount+"//币，以下是参与记录 和 我的参与记录:我已参与了//#FF0000"+coin_amount+"//币，以下是参与记录
        if ("personal".equals(entrance)) {
            buyNums.setText("TA已参与了//#FF0000"+recordDetail.coin_amount+"//币，以下是参与记录");
        } else if ("buyrecord".equals(entrance)) {
            buyNums.setText("我已参与了//#FF0000"+recordDetail.coin_amount+"//币，以下是参与记录");
        }

        ArrayList<RecordDetailBean.Detail> details = recordDetail.detail;
        // The detail list is passed on as it arrives, with no null check here.
        adapter.setDetails(details);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showError(int code, String message) {

    }

    @Override
    public void showMessage(String message) {

    }
}
