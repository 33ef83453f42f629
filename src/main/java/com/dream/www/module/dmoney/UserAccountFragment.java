/*
 * Shows one account page, coin or deposit, chosen by the "type" argument: a header with the
 * balance above a load-more list of records. onCreateView sets up the header and adapter. loadData
 * then builds one params map and asks AccountPresenter for the user's assets and the first page of
 * records. Results come back through the AccountView callbacks: onAssetsLoaded fills the header,
 * onAccountLoaded appends records, and onRequestFailed or onWarning stop the list footer. Reaching
 * the end of the list resends the same map with the last record's id added as a cursor.
 */
package com.dream.www.module.dmoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.adapter.UserAccountAdapter;
import com.dream.www.bean.AccountBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.dmoney.callback.AccountView;
import com.dream.www.module.dmoney.presenter.AccountPresenter;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserAccountFragment extends Fragment implements AccountView {

    private UserAccountAdapter adapter;
    private SmoothListView listView;
    private AccountPresenter presenter;
    private String type;
    /**
     * Created in loadData holding the user's "uid" and reused by every later request. onLoadMore
     * overwrites its "id" entry each time, so each further page is keyed on the current last
     * record.
     */
    private Map<String, String> params;
    private TextView unitView;
    private TextView contractView;
    private TextView titleView;
    private TextView contentView;
    private TextView withdrawView;
    private LinearLayout noDataLayout;
    /**
     * Separates an empty reply to a load-more request, which shows end-of-list text, from an empty
     * first page, which shows the no-data layout.
     */
    private boolean loadingMore = false;
    /**
     * Every record fetched so far, in arrival order. The adapter is given this same list, so
     * records are only ever appended.
     */
    private ArrayList<AccountBean.AccountData> accountList = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        this.inflater  = inflater;
        listView = (SmoothListView) view.findViewById(R.id.listView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.llay_no_data);
        // The argument is set by UserAccountActivity; a fragment created without arguments would
        // fail here, since getArguments() then returns null.
        type = getArguments().getString("type");
        // initHeader must run before loadData, which uses the contractView and adapter created
        // there.
        initHeader();
        loadData();
        return view;
    }

    /**
     * 初始化页头
     */
    private void initHeader() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_account, null);
        contractView = (TextView) headView.findViewById(R.id.tv_hetong);
        titleView = (TextView) headView.findViewById(R.id.tv_head_title);
        contentView = (TextView) headView.findViewById(R.id.tv_head_content);
        withdrawView = (TextView) headView.findViewById(R.id.tv_money_back);
        unitView = (TextView) headView.findViewById(R.id.tv_unit);
        listView.addHeaderView(headView);
        adapter = new UserAccountAdapter(getActivity());
        listView.setAdapter(adapter);
        // The contract link opens in CookieWebActivity through its "url" extra; loadData makes the
        // link visible only on the deposit page.
        contractView.setOnClickListener((View v) -> {
            Intent intent = new Intent(getActivity(), CookieWebActivity.class);
            intent.putExtra("url", "https://m.app.example/user/contract");
            startActivity(intent);
        });

        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // With no records yet there is no cursor, so nothing is requested. For example, if
                // the last record has id 57, params becomes uid plus id "57" and the same call as
                // the first page runs again.
                if (accountList.size() > 0) {
                    loadingMore = true;
                    params.put("id", "" + accountList.get(accountList.size() - 1).id);
                    if ("coin".equals(type)) {
                        presenter.loadAccount(params);
                    } else if ("deposit".equals(type)) {
                        presenter.loadAccountDetail(params);
                    }
                }
            }
        });
    }

    /**
     * 查询数据
     */
    private void loadData() {
        UserPrefs prefs = UserPrefs.getInstance(getActivity());
        // The presenter is created here, so onLoadMore depends on loadData having run first.
        presenter = new AccountPresenter(getActivity(), this);
        params = new HashMap<>();
        params.put("uid", prefs.getString("id"));
        // Assets are requested for both page types; onAssetsLoaded picks which fields to show.
        presenter.loadUserAssets(params);
        if ("coin".equals(type)) {
            contractView.setVisibility(View.GONE);
            adapter.setAccountType("coin");
            presenter.loadAccount(params);
        } else if ("deposit".equals(type)) {
            contractView.setVisibility(View.VISIBLE);
            adapter.setAccountType("deposit");
            presenter.loadAccountDetail(params);
        }
    }

    @Override
    public void onAssetsLoaded(UserAssetsBean.UserAssetsData data) {
        if ("coin".equals(type)) {
            titleView.setText("我的梦想币");
            // The coin balance arrives as a decimal string and is truncated, so "12.8" shows as
            // 12. A null or non-numeric value throws from Float.parseFloat.
            int coinCount = (int) Float.parseFloat(data.coin);
            contentView.setText(coinCount + "");
            unitView.setText("币");
        } else if ("deposit".equals(type)) {
            titleView.setText("押金总额");
            contentView.setText(MoneyUtils.format(data.total_deposit) + "");
            unitView.setText("元");
            String withdrawDeposit = data.withdraw_deposit;
            // The pending-withdrawal line appears only for an amount above zero; INVISIBLE rather
            // than GONE keeps the space it takes in the header.
            if (Float.parseFloat(withdrawDeposit) > 0) {
                withdrawView.setText("共" + MoneyUtils.format(data.withdraw_deposit) + "元提现中");
                withdrawView.setVisibility(View.VISIBLE);
            } else {
                withdrawView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAccountLoaded(AccountBean.Account account) {
        // The footer spinner is stopped first on every reply, including the empty one handled
        // below.
        listView.stopLoadMore();
        ArrayList<AccountBean.AccountData> list = account.list;
        int pageSize = account.pageSize;
        // An empty page ends paging; loadingMore decides whether it shows as end-of-list text or
        // as the no-data layout.
        if (list == null || list.size() == 0) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A short page is taken as the last one. For example, pageSize 10 with 7 items turns
        // load-more off, but the 7 items are still appended below.
        if (list.size() < pageSize) {
            listView.setLoadMoreEnable(false);
            listView.setLoadInfo(getString(R.string.load_no_info));
        }
        noDataLayout.setVisibility(View.GONE);
        // Inserting at the current size is the same as addAll(list); the adapter then redraws the
        // whole accumulated list.
        accountList.addAll(accountList.size(), list);
        adapter.setItems(accountList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onWarning(String message) {
        listView.stopLoadMore();
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void onRequestFailed(int code, String message) {
        listView.stopLoadMore();
        // Code 200 is what DepositApi reports for an empty response body, so it gets the same
        // handling as an empty page in onAccountLoaded; any other code is shown as a toast.
        if (code == 200) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.show(getActivity(), message);
        }
    }

}
