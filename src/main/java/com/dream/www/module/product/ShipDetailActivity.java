/*
 * Shows shipping tracking for one order: the goods name and picture, the carrier, the tracking
 * number and a list of trace entries. initData creates the presenter. initListeners builds the
 * adapter, requests details using the stored user id and the "id" extra, and attaches the adapter.
 * showShipDetail then fills the header and hands the traces to the adapter.
 */
package com.dream.www.module.product;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.adapter.ShipAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.ShipDetailBean;
import com.dream.www.module.product.view.ShipDetailView;
import com.dream.www.module.product.presenter.ShipDetailPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShipDetailActivity extends BaseActivity implements ShipDetailView {

    private ImageView goodsLogo;
    private TextView goodsName, companyText, shipNumText, numText;
    private ListView listView;

    private ShipDetailPresenter presenter;
    private ShipAdapter adapter;
    /**
     * Kept as a field, though only initListeners uses it to build the request.
     */
    private Map<String, String> params;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shipdetail);
        setTitle("物流跟踪");
        goodsLogo = (ImageView) findViewById(R.id.iv_goods_logo);
        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        companyText = (TextView) findViewById(R.id.tv_company);
        shipNumText = (TextView) findViewById(R.id.tv_ship_num);
        numText = (TextView) findViewById(R.id.tv_num);
        listView = (ListView) findViewById(R.id.lv);
    }

    @Override
    protected void initData() {
        presenter = new ShipDetailPresenter(this,this);
    }

    @Override
    protected void initListeners() {
        // The adapter is created before loadShipDetail, so showShipDetail can reach it even if the
        // reply arrives before setAdapter runs.
        adapter = new ShipAdapter(context);
        String id = getIntent().getStringExtra("id");

        params = new HashMap<>();
        params.put("uid", prefs.getString("id"));
        params.put("id", id);
        presenter.loadShipDetail(params);

        listView.setAdapter(adapter);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void showShipDetail(ShipDetailBean.ShipDetail shipDetailBean) {
        ShipDetailBean.Goods goods = shipDetailBean.goods;
        if (goods != null) {
            goodsName.setText(goods.name);
            Glide.with(context).load(goods.img).into(goodsLogo);
        }

        ShipDetailBean.Shipper shipper = shipDetailBean.shipper;
        // The carrier and tracking rows are made visible only when their text is non-empty.
        // Otherwise they keep the visibility set by the layout.
        if (shipper != null && !TextUtils.isEmpty(shipper.name)) {
            companyText.setVisibility(View.VISIBLE);
            companyText.setText("承运公司: "+shipper.name);
        }
        ShipDetailBean.Shipping shipping = shipDetailBean.shipping;
        if (shipping != null && !TextUtils.isEmpty(shipping.tracking_number)) {
            shipNumText.setVisibility(View.VISIBLE);
            shipNumText.setText("运单编号: "+shipping.tracking_number);
        }
        ArrayList<ShipDetailBean.Traces> traces = shipDetailBean.traces;
        // The traces are passed on as received, with no null check here.
        adapter.setItems(traces);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int code, String message) {

    }

    @Override
    public void showMessage(String message) {

    }
}
