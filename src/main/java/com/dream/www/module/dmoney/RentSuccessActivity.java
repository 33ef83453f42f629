/*
 * Shows the result of a coin rental and whether a gift came with it. It sends the user id and the
 * order id from the intent to the presenter, and onRentTipLoaded then shows either the plain
 * layout or the gift layout with the tip text. onMessage falls back to the plain layout without a
 * coin amount. The screen has no back button; one button closes it and the other opens the rent
 * records. Each time the screen pauses it posts a "rentmoney" event.
 */
package com.dream.www.module.dmoney;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.RentTipBean;
import com.dream.www.module.dmoney.callback.RentTipView;
import com.dream.www.module.dmoney.presenter.RentTipPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RentSuccessActivity extends BaseActivity implements RentTipView {

    private ImageView successIcon;
    private LinearLayout noGiftLayout;
    private TextView rentCoinView;
    private LinearLayout hasGiftLayout;
    private TextView tipText;
    private TextView giftCoinView;
    private RentTipPresenter presenter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_rentsuccess);
        setTitle("租赁成功");
        EventBus.getDefault().register(this);
        successIcon = (ImageView) findViewById(R.id.iv_success);
        noGiftLayout = (LinearLayout) findViewById(R.id.llay_no_gift);
        rentCoinView = (TextView) findViewById(R.id.tv_rent_coin);
        hasGiftLayout = (LinearLayout) findViewById(R.id.llay_has_gift);
        tipText = (TextView) findViewById(R.id.tv_rent_tip);
        giftCoinView = (TextView) findViewById(R.id.tv_gift_coin);
    }

    @Override
    protected void initData() {
        presenter = new RentTipPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        hideBackBtn();
        // The id comes from the payment screen: the order id from the response, or on the code-200
        // paths, the one stored from the SMS step.
        String orderid = getIntent().getStringExtra("id");
        Map<String, String> params = new HashMap<>();
        params.put("uid", prefs.get("id") + "");
        // If the extra is missing, `+ ""` sends the text "null", not an empty value.
        params.put("id", orderid + "");
        presenter.loadRentTip(params);
    }

    @Override
    protected void initExtras() {
        findViewById(R.id.tv_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserAccountActivity.class);
                intent.putExtra("type", "rent");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        // The event is posted on every pause, which includes opening the records screen, and not
        // only when this screen closes.
        super.onPause();
        EventBean eventBean = new EventBean("rentmoney");
        EventBus.getDefault().post(eventBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRentTipLoaded(RentTipBean.RentTipData data) {
        // An empty tips value picks the plain layout, and any other value picks the gift layout.
        String tips = data.tips;
        String coin = data.coin;
        if (TextUtils.isEmpty(tips)) {
            noGiftLayout.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            rentCoinView.setText("成功租赁//#ff4557" + coin + "梦想币");
        } else {
            hasGiftLayout.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            giftCoinView.setText("恭喜您成功租赁//#ff4557" + coin + "梦想币");

            // Tips separated by ';' are shown on two lines
            if (tips.contains(";")) {
                // The limit keeps an empty part after a trailing ';', so there are always two.
                String[] tipValue = tips.split(";", -1);
                // Only the first two parts are shown: "a;b;c" shows "a" and "b" on two lines, and
                // "c" is dropped.
                tipText.setText(tipValue[0] + "\n" + tipValue[1]);
            } else {
                tipText.setText(tips + "");
            }
        }
    }

    /**
     * Errors leave the views as they are and show nothing.
     */
    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onMessage(String msg) {
        // Only the plain layout and icon are shown, and rentCoinView keeps whatever text the
        // layout gives it.
        noGiftLayout.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.VISIBLE);
    }
}
