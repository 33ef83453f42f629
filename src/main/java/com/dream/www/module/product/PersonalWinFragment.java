/*
 * Shows the winning records of the user given in the fragment arguments, fetched once through
 * UserWinPresenter and delivered to the UserWinView callbacks. onCreateView reads cid and the id
 * argument, then turns off pull-to-refresh and load-more. initData sends the single request and
 * sets up item clicks. The records land in winList, which the adapter renders and the click
 * handler uses to open the goods detail screen.
 */
package com.dream.www.module.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dream.www.R;
import com.dream.www.adapter.PersonalWinAdapter;
import com.dream.www.bean.UserWinBean;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.product.view.UserWinView;
import com.dream.www.module.product.presenter.UserWinPresenter;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonalWinFragment extends Fragment implements UserWinView {
    private SmoothListView listView;

    private UserWinPresenter presenter;

    private ArrayList<UserWinBean.UserWinData> winList = new ArrayList<>();

    /**
     * Nothing in this class sets it to true, so the empty-result branches always take the
     * first-load path and show the empty view.
     */
    private boolean loadingMore = false;

    private Map<String, String> params;

    private LinearLayout emptyView;

    private LayoutInflater inflater;

    /**
     * periodId comes from the "id" argument, and userId is derived from cid.
     */
    private String periodId,cid,userId;

    private PersonalWinAdapter winAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_win,container,false);
        this.inflater = inflater;
        listView = (SmoothListView) view.findViewById(R.id.listView);
        emptyView = (LinearLayout) view.findViewById(R.id.llay_no_data);

        //获取数据
        Bundle bundle = getArguments();
        cid = bundle.getString("cid");
        periodId = bundle.getString("id");
        // A null or non-numeric cid throws here; the double difference is truncated to int.
        userId = (int)(Double.parseDouble(cid) - 162820032) + "";
        LogUtils.log("====dev",cid + "   " + periodId);
        setListConfig();
        initData();
        return view;
    }

    private void setListConfig() {

        listView.setRefreshEnable(false);
        // Load-more is off from the start, so only the first request runs. The pageSize check
        // below affects only the footer text.
        listView.setLoadMoreEnable(false);
    }


    private void initData() {
        winAdapter = new PersonalWinAdapter(getActivity());
        listView.setAdapter(winAdapter);

        presenter = new UserWinPresenter(getActivity(),this);

        params = new HashMap<>();
        params.put("id",periodId);
        params.put("uid",userId);
        params.put("cid",cid);
        // The request carries periodId, the derived uid and the raw cid under the keys "id", "uid"
        // and "cid".
        presenter.loadPersonalWins(params);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is offset by one against winList, so row 1 maps to winList.get(0).
                UserWinBean.UserWinData item = winList.get(position - 1);
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // Both the period id and the goods id are passed, as the extras "id" and
                // "goods_id".
                intent.putExtra("id", item.goods_period_id);
                intent.putExtra("goods_id", item.goods_id);
                startActivity(intent);
            }
        });

        // Called after the request is sent. The list shows its loading state until a callback
        // calls stopLoading.
        listView.startLoading();
    }


    @Override
    public void showUserWins(ArrayList<UserWinBean.UserWinData> winData, int pageSize) {
        listView.stopLoading();
        // Null or empty data shows the empty view, because loadingMore is false here.
        if (winData == null || winData.size() == 0) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // Fewer records than pageSize, e.g. 3 of 10, adds the "no more" text under the list.
            if (winData.size() < pageSize) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(getString(R.string.load_no_info));
            }
            emptyView.setVisibility(View.GONE);
            winList.addAll(winList.size(), winData);
            winAdapter.setWins(winList);
            winAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(int code, String message) {
        listView.stopLoading();
        // As in the share list, code 200 counts as "no records" and reveals the empty view; other
        // codes just toast the message.
        if (code == 200) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.show(getActivity(),message);
        }
    }

    @Override
    public void showMessage(String message) {
        listView.stopLoading();
        ToastUtils.show(getActivity(),message);
    }

    @Override
    public void showReceiptConfirmed() {

    }

    @Override
    public void showAddressSet() {

    }

    @Override
    public void showAddressError(int code, String message) {

    }

    @Override
    public void showAddressMessage(String message) {

    }

    @Override
    public void showConfirmError(int code, String message) {

    }

    @Override
    public void showConfirmMessage(String message) {

    }

}
