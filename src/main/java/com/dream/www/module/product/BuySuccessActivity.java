/*
 * Shows the result of a purchase. The launching intent's id and order_id, plus the saved user id,
 * go to BuyDetailPresenter. The presenter answers through showBuyDetail, which fills the success
 * layout, banner and code grid, or through showError, which reveals the failure layout for two
 * specific codes. initListeners both attaches the grid adapter and sends the request, so the
 * adapter exists before showBuyDetail can fill it. Click handling then routes to the home, record,
 * goods detail, rent or web screens.
 */
package com.dream.www.module.product;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.adapter.NumsGridAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.BuyDetailBean;
import com.dream.www.customview.CustomGridView;
import com.dream.www.module.dmoney.RentActivity;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.product.view.BuyDetailView;
import com.dream.www.module.product.presenter.BuyDetailPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuySuccessActivity extends BaseActivity
        implements View.OnClickListener, BuyDetailView {

    /**
     * Created in initData with this activity as its view, so results come back through
     * showBuyDetail, showError and showMessage.
     */
    private BuyDetailPresenter presenter;

    private ImageView bannerImage;
    private ImageView showImage;
    private TextView periodText;
    private TextView goodsNameText;
    private CustomGridView numsGrid;
    private NumsGridAdapter numsAdapter;
    private TextView buyNumsText;
    /**
     * Assigned only when a response carries an activity; the banner click reads its type, goods_id
     * and url from here.
     */
    private BuyDetailBean.ActivityData activityData;
    /**
     * Read from the launching intent and reused by the retry button, so a retry reopens the same
     * goods, not the banner activity's goods.
     */
    private String goodsId;
    /**
     * Receives every code from each showBuyDetail call, while shortCodes receives at most the
     * first four per call.
     */
    private ArrayList<String> allCodes = new ArrayList<String>();
    private ArrayList<String> shortCodes = new ArrayList<String>();

    /**
     * Tracks which list the grid shows: true means shortCodes, matching the initial
     * setNums(shortCodes) in showBuyDetail.
     */
    private boolean expanded = true;

    // 参与普通成功时
    private LinearLayout successLayout;
    private TextView recordButton;
    private TextView againButton;
    private TextView buyPartText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_buysuccess);
        hideBackBtn();

        successLayout = (LinearLayout) findViewById(R.id.llay_buy_success);
        againButton = (TextView) findViewById(R.id.tv_again);
        recordButton = (TextView) findViewById(R.id.tv_record);
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        showImage = (ImageView) findViewById(R.id.iv_show);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        periodText = (TextView) findViewById(R.id.tv_period);
        buyNumsText = (TextView) findViewById(R.id.tv_buy_nums);
        numsGrid = (CustomGridView) findViewById(R.id.gv_nums);
        buyPartText = (TextView) findViewById(R.id.tv_buy_part);

        // The failure-state views are bound here with the success views so that initExtras can
        // attach click listeners to both sets.
        failLayout = (LinearLayout) findViewById(R.id.llay_buy_fail);
        againNewButton = (TextView) findViewById(R.id.tv_again_new);
        toMainButton = (TextView) findViewById(R.id.tv_to_main);
    }

    @Override
    protected void initData() {
        presenter = new BuyDetailPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        numsAdapter = new NumsGridAdapter(context);
        numsGrid.setAdapter(numsAdapter);

        String id = getIntent().getStringExtra("id");
        String orderId = getIntent().getStringExtra("order_id");
        goodsId = getIntent().getStringExtra("goods_id");
        // uid is always added, even when neither id nor order_id was supplied; for example, only
        // an order_id extra gives params {order_id, uid}.
        String uid = prefs.getString("id");

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
        }
        params.put("uid", uid);
        presenter.loadBuyDetail(params);
    }

    @Override
    protected void initExtras() {
        againButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        showImage.setOnClickListener(this);

        // 参与未成功时
        againNewButton.setOnClickListener(this);
        toMainButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_again: // 再来一发 参与普通夺宝成功
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.tv_record: // 参与记录
                startActivity(new Intent(context, BuyRecordActivity.class));
                break;
            case R.id.iv_banner: // 跳转活动
                // Types compare as strings: "3" opens goods detail with the activity's goods_id,
                // "4" does nothing, "5" opens the rent screen, and any other value, including
                // null, loads the activity url in the web screen.
                String type = activityData.type;
                if ("3".equals(type)) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", activityData.goods_id);
                    startActivity(intent);
                } else if ("4".equals(type)) { // 类型4不做处理
                } else if ("5".equals(type)) {
                    startActivity(new Intent(context, RentActivity.class));
                } else { // 其他类型为H5
                    Intent intent = new Intent(context, CookieWebActivity.class);
                    intent.putExtra("url", activityData.url);
                    startActivity(intent);
                }
                break;
            case R.id.iv_show: // 展开或收起夺宝码
                // Starting from true, the first tap sets false and shows every code with the down
                // arrow; the next tap returns to the four-code list with the up arrow.
                expanded = !expanded;
                if (expanded) {
                    showImage.setImageResource(R.mipmap.xiangshang);
                    numsAdapter.setNums(shortCodes);
                } else {
                    showImage.setImageResource(R.mipmap.arrow_bottom);
                    numsAdapter.setNums(allCodes);
                }
                numsAdapter.notifyDataSetChanged();
                break;

            // 参与未成功时
            case R.id.tv_again_new: // 再试一次
                // Uses goodsId from the launching intent, so retrying depends on the caller having
                // passed goods_id.
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", goodsId);
                startActivity(intent);
                break;
            case R.id.tv_to_main: // 到首页
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void showBuyDetail(BuyDetailBean.BuyDetail buyDetail) {
        setTitle("参与成功");

        // Only a buy_status of "4" shows the partial-purchase text; any other status hides it.
        if ("4".equals(buyDetail.buy_status)) {
            buyPartText.setVisibility(View.VISIBLE);
        } else {
            buyPartText.setVisibility(View.GONE);
        }

        // 显示参与成功
        successLayout.setVisibility(View.VISIBLE);

        goodsNameText.setText(buyDetail.goods.name);
        periodText.setText(buyDetail.period);
        buyNumsText.setText(buyDetail.coin_amount + "币");

        BuyDetailBean.ActivityData activity = buyDetail.activity;
        // Without an activity the banner keeps its layout visibility and activityData is left
        // unchanged.
        if (null != activity) {
            bannerImage.setVisibility(View.VISIBLE);
            activityData = activity;
            Glide.with(context).load(activity.img).into(bannerImage);
        }

        ArrayList<BuyDetailBean.Code> codes = buyDetail.code;

        // Example: six codes put indices 0 to 3 into shortCodes and all six into allCodes.
        for (int i = 0; i < codes.size(); i++) {
            if (i < 4) {
                shortCodes.add(codes.get(i).code);
            }
            allCodes.add(codes.get(i).code);
        }
        numsGrid.setFocusable(false);
        numsAdapter.setNums(shortCodes);
        numsAdapter.notifyDataSetChanged();
    }

    // 参与未成功时
    private LinearLayout failLayout;
    private TextView againNewButton;
    private TextView toMainButton;

    @Override
    public void showError(int code, String msg) {
        setTitle("参与未成功");
        // Only codes 1032 and 1033 reveal the failure layout; any other error changes just the
        // title.
        if (1032 == code || 1033 == code) {
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(String msg) {

    }

}
