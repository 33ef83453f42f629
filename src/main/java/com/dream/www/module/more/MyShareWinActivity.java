/*
 * Shows the signed-in user's own share posts, paged through MySharePresenter with the user id from
 * prefs sent as "uid". The first request shows a loading dialog, and each of the three callbacks
 * dismisses it. Later pages add "id" set to the last loaded item's id and append to shares, which
 * is handed to the adapter again. Paging ends on an empty page or one shorter than pageSize. The
 * buy button opens MainActivity and closes this screen.
 */
package com.dream.www.module.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.adapter.MyShareAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.MyShareBean;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.more.presenter.MySharePresenter;
import com.dream.www.module.more.view.MyShareView;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyShareWinActivity extends BaseActivity implements MyShareView {

    private MySharePresenter presenter;
    private MyShareAdapter adapter;
    /**
     * Accumulates all loaded pages; the click handler and the paging cursor both read from it.
     */
    private ArrayList<MyShareBean.MyShareData> shares = new ArrayList<>();
    private SmoothListView listView;
    private LinearLayout noDataLayout;
    private TextView buyButton;
    /**
     * Set on the first load-more and never cleared; it picks the end-of-list hint over the no-data
     * layout when a page comes back empty.
     */
    private boolean loadingMore = false;
    /**
     * Created in initListeners with "uid" and reused for every page, gaining the "id" cursor on
     * load-more.
     */
    private Map<String, String> params;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_myshare);
        setTitle("我的晒单");
        listView = (SmoothListView) findViewById(R.id.listView);
        noDataLayout = (LinearLayout) findViewById(R.id.llay_no_data);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        // The list listener and adapter are attached before initData creates the presenter; the
        // listener reads presenter only when load-more fires.
        initListView();
    }

    private void initListView() {
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (shares.size() > 0) {
                    loadingMore = true;
                    // Cursor for the next page: the id of the last item already shown.
                    params.put("id", shares.get(shares.size() - 1).id + "");
                    presenter.load(params);
                }
            }
        });
        adapter = new MyShareAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter = new MySharePresenter(this, this);
    }

    @Override
    protected void initListeners() {
        params = new HashMap<>();
        // uid stays in the map for every later page, next to the id cursor.
        params.put("uid", prefs.getString("id"));
        showLoading();
        presenter.load(params);

        //晒单列表点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is one ahead of the shares index, so row 1 maps to shares[0].
                MyShareBean.MyShareData myShare = shares.get(position - 1);
                Intent intent = new Intent(context, ShareDetailActivity.class);
                intent.putExtra("id", myShare.id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initExtras() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                // finish removes this screen, so going back from MainActivity does not return
                // here.
                finish();
            }
        });
    }

    @Override
    public void onShareLoaded(MyShareBean.MyShare share) {
        // Called on every load, including load-more pages that started no loading dialog.
        dismissLoading();
        ArrayList<MyShareBean.MyShareData> lst = share.list;
        int pageSize = share.pageSize;
        listView.stopLoading();
        if (lst == null || lst.size() == 0) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Fewer items than pageSize marks the last page: with pageSize 10 and 4 items,
            // load-more is turned off and the 4 are still appended.
            if (lst.size() < pageSize) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(getString(R.string.load_no_info));
            }

            noDataLayout.setVisibility(View.GONE);
            shares.addAll(shares.size(), lst);
            adapter.setShares(shares);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int code, String message) {
        dismissLoading();
        listView.stopLoading();
        // Code 200 is treated as no more data and not shown as an error; other codes show the
        // message as a toast.
        if(code == 200){
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }else {
            ToastUtils.showToast(context, message);
        }
    }

    @Override
    public void onFailure(String message) {
        dismissLoading();
        listView.stopLoading();
        ToastUtils.showToast(context, message);
    }
}
