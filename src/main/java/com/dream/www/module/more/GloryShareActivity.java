/*
 * Shows a paged list of share posts from all users, fetched through ShareAllPresenter, which
 * answers through onShareAllLoaded, onError or onFailure. The first page is requested with an
 * empty parameter map. Each later page reuses that same map with "id" set to the id of the last
 * loaded item. Every page is appended to shares, and the whole list is handed to the adapter
 * again. Paging stops once a page comes back empty or shorter than pageSize, and the no-data
 * layout appears only when the very first load is empty.
 */
package com.dream.www.module.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dream.www.R;
import com.dream.www.adapter.ShareAllAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.MyShareBean;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.more.presenter.ShareAllPresenter;
import com.dream.www.module.more.view.ShareAllView;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GloryShareActivity extends BaseActivity implements ShareAllView {

    private ShareAllAdapter adapter;
    private LinearLayout noDataLayout;
    private SmoothListView listView;
    private ShareAllPresenter presenter;
    /**
     * Holds every page in load order; the adapter gets this same list after each append, and the
     * click and paging code index into it.
     */
    private ArrayList<MyShareBean.MyShareData> shares = new ArrayList<>();
    /**
     * Set when the first load-more starts and never reset; the empty-result branches use it to
     * choose between an end-of-list hint and the no-data layout.
     */
    private boolean loadingMore = false;
    /**
     * Shared by the first load and every load-more, so the "id" key keeps the last cursor value.
     */
    private Map<String, String> params;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_gloryshare);
        setTitle("荣耀晒单");
        noDataLayout = (LinearLayout) findViewById(R.id.llay_no_data);
        listView = (SmoothListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        presenter = new ShareAllPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        // The adapter and first request are set up here, after initData has created the presenter
        // that load needs.
        adapter = new ShareAllAdapter(context);
        listView.setAdapter(adapter);
        params = new HashMap<>();
        presenter.load(params);
    }

    @Override
    protected void initExtras() {
        //列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShareDetailActivity.class);
                // The row position is one ahead of the shares index, so row 1 opens shares[0].
                intent.putExtra("id", shares.get(position - 1).id);
                startActivity(intent);
            }
        });

        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // With no items there is no last id to page from, so no request is made.
                if (shares.size() > 0) {
                    loadingMore = true;
                    params.put("id", shares.get(shares.size() - 1).id + "");
                    presenter.load(params);
                }
            }
        });
    }

    @Override
    public void onShareAllLoaded(MyShareBean.MyShare share) {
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
            // A page shorter than pageSize is taken as the last one: with pageSize 10 and 7 items
            // returned, load-more is turned off, but those 7 are still appended below.
            if (lst.size() < pageSize) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(getString(R.string.load_no_info));
            }

            noDataLayout.setVisibility(View.GONE);
            shares.addAll(shares.size(), lst);
            adapter.setItems(shares);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int code, String message) {
        listView.stopLoading();
        // Code 200 is handled like an empty page rather than as an error, so the list ends with no
        // toast; any other code only shows the message.
        if(code == 200) {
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
        listView.stopLoading();
        ToastUtils.showToast(context, message);
    }

}
