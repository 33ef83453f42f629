/*
 * Shows one share post's details, loaded by ShareDetailPresenter using the "id" extra that the
 * share lists pass in. onDetailLoaded fills the text views and, when pictures exist, gives the
 * photo list an adapter over them. Errors and failures only show the message as a toast.
 */
package com.dream.www.module.more;

import android.widget.ScrollView;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.adapter.ShareImageAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.ShareDetailBean;
import com.dream.www.customview.CustomListView;
import com.dream.www.module.more.presenter.ShareDetailPresenter;
import com.dream.www.module.more.view.ShareDetailView;
import com.dream.www.utils.TimeUtils;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareDetailActivity extends BaseActivity implements ShareDetailView {

    /**
     * Filled only by onDetailLoaded; until then they keep their layout text.
     */
    private TextView ownerNameView, ctimeView, goodsNameView, periodView, buyNumsView, luckyNumView, revealTimeView, contentView;
    private CustomListView photoList;
    private ShareDetailPresenter presenter;
    private ScrollView scrollView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sharedetail);
        setTitle("晒单详情");
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        ownerNameView = (TextView) findViewById(R.id.tv_owner_name);
        ctimeView = (TextView) findViewById(R.id.tv_ctime);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        periodView = (TextView) findViewById(R.id.tv_period);
        buyNumsView = (TextView) findViewById(R.id.tv_buy_nums);
        luckyNumView = (TextView) findViewById(R.id.tv_lucky_num);
        revealTimeView = (TextView) findViewById(R.id.tv_reveal_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        photoList = (CustomListView) findViewById(R.id.gv_photo);
    }

    @Override
    protected void initData() {
        presenter = new ShareDetailPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        photoList.setFocusable(false);
        //获取晒单参数
        String id = getIntent().getStringExtra("id");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        presenter.load(params);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void onDetailLoaded(ShareDetailBean.ShareDetailData detail) {
        ShareDetailBean.Owner owner = detail.owner;
        // When owner or period is null, its views are left untouched.
        if (owner != null) {
            ownerNameView.setText(owner.nickname);//用户
        }
        // Appending "000" scales the value by 1000 as text before formatTime, e.g. 12 becomes
        // "12000".
        ctimeView.setText(TimeUtils.formatTime(detail.ctime + "000")); //时间

        goodsNameView.setText("获得商品: " + detail.goods_name); //商品名字
        ShareDetailBean.Period period = detail.period;
        if (period != null) {
            periodView.setText("参与期号: " + period.period); //晒单期号
            luckyNumView.setText("幸运号码: " + period.lucky_code); //幸运号码
            revealTimeView.setText("揭晓时间: " + TimeUtils.formatTime(period.reveal_time + "000")); //揭晓时间
        }

        buyNumsView.setText("本期参与: " + detail.coin_amount + "币");//参与币数
        // Concatenation yields a String; a null content shows as the text "null".
        contentView.setText(detail.content + ""); //晒单内容

        //图片列表
        ArrayList<ShareDetailBean.Pic> pics = detail.pic;
        // Without pictures no adapter is set, so the list stays empty.
        if (pics != null && pics.size() > 0) {
            ShareImageAdapter adapter = new ShareImageAdapter(context, pics);
            photoList.setAdapter(adapter);
        }
    }

    @Override
    public void onError(int code, String message) {
        ToastUtils.show(context, message);
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.show(context, message);
    }
}
