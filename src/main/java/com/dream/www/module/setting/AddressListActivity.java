/*
 * Lists the user's saved addresses and passes the edit, delete and set-default actions from
 * AddrListAdapter to AddressListPresenter. The list reloads on every resume, so returning from
 * AddAddrActivity shows added or edited entries. It also reloads after onAddressChanged and after
 * a 200 code on showFailure. One params map carries uid plus the record id and default flag that
 * the latest action put in.
 */
package com.dream.www.module.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dream.www.R;
import com.dream.www.adapter.AddrListAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.AddrListBean;
import com.dream.www.module.setting.presenter.AddressListPresenter;
import com.dream.www.module.setting.view.AddressListView;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener, AddrListAdapter.OnAddrActionListener, AddressListView {
    private ListView listView;
    private LinearLayout addLayout, emptyLayout;
    private AddrListAdapter adapter;

    private AddressListPresenter presenter;
    private Map<String, String> params;

    /**
     * The adapter callbacks look up entries by position in this list. It is replaced only when a
     * non-empty list arrives.
     */
    private ArrayList<AddrListBean.AddrListData> addresses = new ArrayList<>();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_addresslist);
        setTitle("收货地址管理");
        listView = (ListView) findViewById(R.id.lv_addr);
        addLayout = (LinearLayout) findViewById(R.id.llay_add);
        emptyLayout = (LinearLayout) findViewById(R.id.llay_no_addr);
    }

    @Override
    protected void initData() {
        presenter = new AddressListPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        adapter = new AddrListAdapter(this);
        listView.setAdapter(adapter);

        params = new HashMap<>();
        // The action handlers add id and is_default to this same map, and those keys remain in it
        // for later reload requests.
        params.put("uid", prefs.get("id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so changes made in AddAddrActivity
        // appear on return.
        presenter.loadAddressList(params);
    }

    @Override
    protected void initExtras() {
        addLayout.setOnClickListener(this);
        adapter.setListener(this);
    }

    @Override
    public void onEdit(int position) {
        AddrListBean.AddrListData bean = addresses.get(position);
        Intent intent = new Intent(context, AddAddrActivity.class);
        // These extra keys match the ones AddAddrActivity reads in edit mode.
        intent.putExtra("type", "edit");
        intent.putExtra("province_id", bean.province_id);
        intent.putExtra("city_id", bean.city_id);
        intent.putExtra("district_id", bean.district_id);
        intent.putExtra("province", bean.province);
        intent.putExtra("city", bean.city);
        intent.putExtra("district", bean.district);
        intent.putExtra("name", bean.name);
        intent.putExtra("mobile", bean.mobile);
        intent.putExtra("address", bean.address);
        intent.putExtra("id", bean.id);
        startActivity(intent);
    }

    @Override
    public void onDelete(int position) {
        AddrListBean.AddrListData bean = addresses.get(position);
        if (bean != null) {
            params.put("id", bean.id);
            presenter.deleteAddress(params);
        }
    }

    @Override
    public void onSetDefault(int position) {
        AddrListBean.AddrListData bean = addresses.get(position);
        // Marks the chosen record as the default by sending is_default "1" with its id.
        params.put("id", bean.id);
        params.put("is_default", "1");
        presenter.setDefaultAddress(params);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llay_add:
                intent = new Intent(context, AddAddrActivity.class);
                // In add mode the editor opens with empty fields.
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showAddressList(ArrayList<AddrListBean.AddrListData> addresses) {
        // A null or empty list shows the empty layout. Either way, the adapter gets the list
        // exactly as received.
        if (addresses == null || addresses.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            this.addresses = addresses;
        }
        adapter.setAddrList(addresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFailure(int code, String error) {
        // A 200 code on the failure path counts as a completed action, so the list is reloaded and
        // no error toast is shown.
        if (code == 200) {
            presenter.loadAddressList(params);
        } else {
            ToastUtils.showError(context, error);
        }
    }

    @Override
    public void showNetworkFailure(String error) {
        ToastUtils.showError(context, error);
    }

    @Override
    public void showError(int code, String error) {
        ToastUtils.showError(context, error);
    }

    @Override
    public void showNetworkError(String error) {
        ToastUtils.showError(context, error);
    }

    @Override
    public void onAddressChanged() {
        presenter.loadAddressList(params);
    }
}
