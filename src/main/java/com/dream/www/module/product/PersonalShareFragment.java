/*
 * Lists the share posts of the user passed in the fragment arguments, loading them page by page
 * through SharePresenter. The presenter reports back through the MyShareView callbacks.
 * onCreateView reads the arguments, wires the list listeners and sends the first request. Each
 * load-more reuses the same params map with "id" replaced by the id of the last loaded post.
 * Results are appended to shareList, which both the adapter and the item click handler index.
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
import com.dream.www.adapter.MyShareAdapter2;
import com.dream.www.bean.MyShareBean;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.more.ShareDetailActivity;
import com.dream.www.module.product.view.MyShareView;
import com.dream.www.module.product.presenter.SharePresenter;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonalShareFragment extends Fragment implements MyShareView {
    private SmoothListView listView;

    private SharePresenter presenter;
    private MyShareAdapter2 shareAdapter;

    /**
     * Grows with each page and is never cleared here, so it holds every post loaded so far in
     * display order.
     */
    private ArrayList<MyShareBean.MyShareData> shareList = new ArrayList<>();

    /**
     * Set to true at the first load-more and never reset. The callbacks use it to tell whether an
     * empty result means "no posts at all" or "no further pages".
     */
    private boolean loadingMore = false;

    /**
     * Shared by the first request and every load-more. It is created in initData, so onLoadMore
     * must not run before that.
     */
    private Map<String, String> params;

    private LinearLayout emptyView;

    private LayoutInflater inflater;

    private String periodId,cid,userName,avatarUrl,uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_useraccount,container,false);
        this.inflater = inflater;
        listView = (SmoothListView) view.findViewById(R.id.listView);
        emptyView = (LinearLayout) view.findViewById(R.id.llay_no_data);

        //获取数据
        Bundle bundle = getArguments();
        cid = bundle.getString("cid");
        periodId = bundle.getString("id");
        // A null or non-numeric cid throws here. The double difference is cast to int, which
        // truncates toward zero.
        uid = (int)(Double.parseDouble(cid) - 162820032) + "";
        userName = bundle.getString("name");
        avatarUrl = bundle.getString("headimgurl");

        setListeners();
        initData();
        return view;
    }

    private void setListeners() {
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // With an empty list there is no last id to page from, so load-more does nothing.
                if (shareList.size() > 0) {
                    loadingMore = true;
                    // Replaces the period id from the arguments with the last post's id; uid and
                    // cid stay the same.
                    params.put("id",""+shareList.get(shareList.size()-1).id);
                    presenter.loadShare(params);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳到晒单详情
                Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
                // The clicked position is one higher than the matching shareList index, so row 1
                // opens shareList.get(0).
                intent.putExtra("id", shareList.get(position -1).id);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        shareAdapter = new MyShareAdapter2(getActivity(),userName,avatarUrl);
        listView.setAdapter(shareAdapter);

        presenter = new SharePresenter(getActivity(),this);

        params = new HashMap<>();
        params.put("id",periodId);
        params.put("uid",uid);
        params.put("cid",cid);
        presenter.loadShare(params);
    }

    @Override
    public void showMyShare(MyShareBean.MyShare myShareData) {
        ArrayList<MyShareBean.MyShareData> shares = myShareData.list;
        int pageSize = myShareData.pageSize;
        listView.stopLoading();
        // An empty page ends paging. On the first load the empty view is shown; on a later load
        // only the "no more" text appears.
        if (shares == null || shares.size() == 0) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // A short page is taken as the last one. With pageSize 10 and 7 posts returned, the
            // posts are appended and load-more is turned off.
            if (shares.size() < pageSize) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(getString(R.string.load_no_info));
            }
            emptyView.setVisibility(View.GONE);
            shareList.addAll(shareList.size(),shares);
            shareAdapter.setShares(shareList);
            shareAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(int code, String message) {
        listView.stopLoading();
        // Code 200 is handled the same as an empty result. Any other code only shows the message
        // as a toast.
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


}
