/*
 * Lists one user's records for a given cid page by page and lets the viewer join a record's goods
 * period again. onResume loads the viewer's coin assets; a follow-buy tap remembers the record and
 * its times unit and asks for pre-purchase limits. showGoodsBuyData then opens the buy dialog
 * sized in coins, and submit turns the chosen coin count into a number of times and buys. Success
 * opens BuySuccessActivity; error 1010, or the confirm button of the 1028 dialog, leads to
 * goOrderVerify, which works out the deposit from totalCoins, balanceCoins, scale and timesUnit,
 * all set by the earlier steps.
 */
package com.dream.www.module.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dream.www.R;
import com.dream.www.adapter.PersonalAllAdapter;
import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.UserRecordBean;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.DramerBuy2Dialog;
import com.dream.www.customview.RentMoneyDialog;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.product.presenter.UserRecordPresenter;
import com.dream.www.module.product.view.UserRecordView;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonalAllFragment extends Fragment implements PersonalAllAdapter.OnFollowBuyListener, DramerBuy2Dialog.OnSubmitListener, ActionDialog.OnDialogViewClickListener, UserRecordView {
    private SmoothListView listView;
    private LinearLayout emptyView;
    private PersonalAllAdapter adapter;
    /**
     * Holds every page loaded so far; both row clicks and follow-buy positions index into it.
     */
    private ArrayList<UserRecordBean.UserRecordData> records = new ArrayList<>();
    private Map<String, String> pageParams;
    /**
     * First page is 1; onLoadMore raises it before each further request.
     */
    private int page = 1;
    /**
     * Set when a load-more starts; after that an empty reply shows the no-more text instead of the
     * empty view.
     */
    private boolean isLoadingMore = false;
    private UserRecordPresenter recordPresenter;
    private String cid;
    private String scaledCid;
    private DramerBuy2Dialog buyDialog;
    private Map<String, String> goodsParams;
    private RentMoneyDialog rentDialog;
    private UserRecordBean.UserRecordData selectedRecord;
    private UserPrefs spUtils;
    /**
     * Coins per time for the selected goods; submit and goOrderVerify divide coin counts by it.
     */
    private int timesUnit;
    private Map<String, String> uidParams;
    private String coin;
    private long totalCoins;
    private Map<String, String> timesParams;
    /**
     * Coins the user may spend on the selected goods, set in showGoodsBuyData from coinBalance and
     * giftCoin.
     */
    private long balanceCoins;
    private long coinBalance;
    private long giftCoin;
    private String goodsProperty;
    /**
     * Coins per unit of money from the pre-purchase data; goOrderVerify divides coin counts by it.
     */
    private float scale;
    private ActionDialog dialog;
    private LayoutInflater inflater;
    private String userId;
    private String unusedText;
    private String unusedLabel;
    private long limitNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_useraccount, container, false);
        listView = (SmoothListView) view.findViewById(R.id.listView);
        emptyView = (LinearLayout) view.findViewById(R.id.llay_no_data);
        Bundle bundle = getArguments();
        // The arguments must hold cid and id; cid also keys every page request below.
        cid = bundle.getString("cid");
        userId = bundle.getString("id");
        // cid must parse as a number, otherwise this throws.
        scaledCid = "" + (Double.parseDouble(cid) - 162820030);
        initList();
        initData();
        return view;
    }

    private void initList() {
        adapter = new PersonalAllAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setOnFollowBuyListener(this);
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {
                //do nothing
            }

            @Override
            public void onLoadMore() {
                // Further pages are requested only after the first page returned rows.
                if (records.size() > 0) {
                    isLoadingMore = true;
                    page++;
                    // pageParams is reused, so cid and type stay set and only the page number
                    // changes.
                    pageParams.put("page", page + "");
                    recordPresenter.loadUserRecord(pageParams);
                }
            }
        });
    }

    private void initData() {
        spUtils = UserPrefs.getInstance(getActivity());
        uidParams = new HashMap<>();
        goodsParams = new HashMap<>();
        //商品参与次数
        timesParams = new HashMap<>();
        //参与商品对话框
        buyDialog = new DramerBuy2Dialog(getActivity());
        buyDialog.setOnBuyListener(this);
        //数据接口加载
        recordPresenter = new UserRecordPresenter(getActivity(), this);
        pageParams = new HashMap<>();
        pageParams.put("cid", cid);
        pageParams.put("type", "0");
        pageParams.put("page", "" + page);
        recordPresenter.loadUserRecord(pageParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view counts one row ahead of records, so row 1 maps to records[0].
                UserRecordBean.UserRecordData userRecordData = records.get(position - 1);
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("id", userRecordData.goods_period_id);
                intent.putExtra("goods_id", userRecordData.goods_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The uid is reread on each resume, so a login made elsewhere is used on return.
        timesParams.put("uid", spUtils.getString("id"));
        uidParams.put("uid", spUtils.getString("id"));
        // showUserAssets fills coin, coinBalance and giftCoin, which showGoodsBuyData needs later.
        recordPresenter.loadUserAssets(uidParams);
    }

    @Override
    public void onFollowBuy(int position) {
        // With no saved user id the tap opens login instead of buying.
        if (TextUtils.isEmpty(spUtils.getString("id"))) {
            Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
            intent.putExtra("frommain", "frommain");
            startActivity(intent);
        } else {
            // The adapter reports its own index, so no offset is taken here, unlike the row click
            // handler.
            selectedRecord = records.get(position);
            goodsParams.put("id", selectedRecord.goods_id);
            timesParams.put("goods_id", selectedRecord.goods_id);
            timesParams.put("id", selectedRecord.goods_period_id);
            UserRecordBean.Goods goods = selectedRecord.goods;
            String timesUnitStr = goods.times_unit;
            goodsProperty = goods.goods_property;
            if (!TextUtils.isEmpty(timesUnitStr)) {
                // If times_unit is empty, timesUnit is 1 coin a time. submit and goOrderVerify
                // divide by it.
                timesUnit = Integer.parseInt(timesUnitStr);
            } else {
                timesUnit = 1;
            }
            // Answers arrive in showGoodsBuyData or showBuyBeforeError.
            recordPresenter.loadBuyBefore(goodsParams);
        }
    }

    @Override
    public void showUserRecord(UserRecordBean.UserRecord userRecord) {
        listView.stopLoadMore();
        ArrayList<UserRecordBean.UserRecordData> list = userRecord.list;
        int pageSize = userRecord.pageSize;
        // An empty page ends paging; on the first load it also shows the empty view.
        if (list == null || list.size() == 0) {
            listView.setLoadMoreEnable(false);
            if (isLoadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // A short page is the last one: e.g. pageSize 10 with 7 rows turns load-more off.
            if (list.size() < pageSize) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(getString(R.string.load_no_info));
            }
            emptyView.setVisibility(View.GONE);
            // New rows are appended, and the adapter gets the whole list each time.
            records.addAll(records.size(), list);
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAssetsMessage(String message) {
    }

    @Override
    public void showError(int code, String message) {
        listView.stopLoadMore();
        // Code 200 is handled like an empty page; any other code only shows its message.
        if (code == 200) {
            listView.setLoadMoreEnable(false);
            if (isLoadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.show(getActivity(), message);
        }
    }

    @Override
    public void showRecordMessage(String message) {
        listView.stopLoadMore();
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void showGoodsBuyData(GoodsBuyBefore.GoodsBuyData goodsBuyData) {
        buyDialog.show();
        //做参与弹窗
        if (!TextUtils.isEmpty(goodsProperty) && goodsProperty.equals("1")) {
            //新手
            balanceCoins = coinBalance;
        } else {
            //非新手
            balanceCoins = coinBalance - giftCoin;
        }
        // These values are parsed as floats, and the two counts are truncated to whole numbers.
        scale = Float.parseFloat(goodsBuyData.scale);
        long max = (long) Float.parseFloat(goodsBuyData.single_limit_num);
        long defaultNum = (long) Float.parseFloat(goodsBuyData.default_buy_num);
        buyDialog.setUserDmoney("" + coin);
        // The dialog works in coins: e.g. default 5 times and limit 20 at unit 10 give "50" and
        // "200".
        buyDialog.setBuyInfo("" + defaultNum * timesUnit, "" + max * timesUnit, timesUnit);
    }

    @Override
    public void showBuyBeforeError(int code, String errorMessage) {
        ToastUtils.show(getActivity(), errorMessage);
    }

    @Override
    public void showBuyBeforeMessage(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void submit(String coinCount) {
        // e.g. "250" coins at unit 10 give 25 times; long division drops any remainder.
        totalCoins = (long) Float.parseFloat(coinCount);
        long times = totalCoins / timesUnit;
        timesParams.put("times", "" + times);
        //确认参与商品
        recordPresenter.buyGoods(timesParams);
    }

    @Override
    public void showGoodsBuyInfo(GoodsBuyBean.GoodsBuyInfo goodsBuyInfo) {
        buyDialog.dismiss();
        Intent intent = new Intent(getActivity(), BuySuccessActivity.class);
        intent.putExtra("id", goodsBuyInfo.id);
        startActivity(intent);
    }

    @Override
    public void showBuyGoodsError(int code, String errorMessage) {
        // Code 1010 toasts and then moves to deposit payment for the same order.
        if (code == 1010) {
            ErrorToastUtils.show(getActivity(), errorMessage);
            goOrderVerify();
        } else if (code == 1028) {
            // A new dialog is built each time; its confirm button also leads to goOrderVerify.
            dialog = new ActionDialog(getActivity(), R.layout.dialog_prompt_new_users, new int[]{R.id.tv_ok, R.id.tv_sure, R.id.iv_dialog_close});
            dialog.setListener(this);
            dialog.show();
        } else {
            ErrorToastUtils.show(getActivity(), errorMessage);
        }
    }

    /**
     * Uses totalCoins from the last submit and balanceCoins from showGoodsBuyData. For example,
     * with 500 total, 120 balance and a scale of 10: coinNeed 380, needMoney 38, totalMoney 50,
     * and buyNum 50 at unit 10. needMoney is rounded up, so 380 / 3 gives 127; totalMoney is truncated.
     */
    private void goOrderVerify() {
        UserRecordBean.Goods goods = selectedRecord.goods;
        // Closes the buy dialog before leaving; the new screen reads every amount from the extras
        // below.
        buyDialog.dismiss();
        Intent intent = new Intent(getActivity(), OrderVerifyActivity.class);
        long coinNeed = totalCoins - balanceCoins;
        long needMoney = (long) Math.ceil(coinNeed / scale);
        long totalMoney = (long) (totalCoins / scale);
        long buyNum = totalCoins / timesUnit;
        intent.putExtra("totalMoney", "" + totalMoney);
        intent.putExtra("goodsId", selectedRecord.goods_id);
        intent.putExtra("buyNum", "" + buyNum);
        intent.putExtra("periodId", selectedRecord.goods_period_id);
        intent.putExtra("goodsImg", goods.img);
        intent.putExtra("goodsName", goods.name);
        intent.putExtra("totalCoins", "" + totalCoins);
        intent.putExtra("balanceCoins", "" + balanceCoins);
        intent.putExtra("needMoney", "" + needMoney);
        intent.putExtra("timesUnit", "" + timesUnit);
        intent.putExtra("coinNeed", "" + coinNeed);
        startActivity(intent);
    }

    @Override
    public void OnDialogViewClick(ActionDialog actionDialog, View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Goes to MainActivity and finishes the hosting activity.
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
                break;
            case R.id.tv_sure:
                dialog.dismiss();
                // Goes on to deposit payment with the totals kept from the last submit.
                goOrderVerify();
                break;
            case R.id.iv_dialog_close:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void showBuyGoodsMessage(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void showAssetsError(int code, String message) {
    }

    @Override
    public void showUserAssets(UserAssetsBean.UserAssetsData userAssetsData) {
        // The raw string is kept for the dialog; the numbers below are truncated to whole coins.
        coin = userAssetsData.coin;
        coinBalance = (long) Float.parseFloat(coin);
        giftCoin = (long) Float.parseFloat(userAssetsData.gift_fresh_coin);
    }
}
