/*
 * Shows one status tab of the user's purchase records and lets the user buy more of a listed item.
 * type from the arguments and the uid go into requestParams for
 * UserRecordPresenter.loadUserRecord. Paging adds the last record's id as the "id" cursor, and
 * showUserRecord uses that key to choose between replacing and appending rows. onResume loads the
 * coin assets that showGoodsBuyData later uses for the usable balance. A buy runs onBuyMore,
 * loadBuyBefore, showGoodsBuyData (dialog), submit and buyGoods, then ends at BuySuccessActivity
 * or, on codes 1010 and 1028, at OrderVerifyActivity.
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
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.adapter.BuyRecordAdapter;
import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.UserRecordBean;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.DramerBuy2Dialog;
import com.dream.www.customview.Loading;
import com.dream.www.customview.RentMoneyDialog;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.product.view.UserRecordView;
import com.dream.www.module.product.presenter.UserRecordPresenter;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//我的梦想fragmnet
public class BuyRecordFragment extends Fragment implements BuyRecordAdapter.OnRecordActionListener, DramerBuy2Dialog.OnSubmitListener, ActionDialog.OnDialogViewClickListener,UserRecordView {

    private SmoothListView listView;
    private LinearLayout noDataLayout;
    private BuyRecordAdapter adapter;
    private String type;
    private LayoutInflater inflater;

    /**
     * Rows in display order. The adapter receives this same list, and onLoadMore reads the id of
     * its last entry as the paging cursor.
     */
    ArrayList<UserRecordBean.UserRecordData> records = new ArrayList<>();
    private UserPrefs userUtil;
    private DramerBuy2Dialog buyDialog;
    private RentMoneyDialog rentDialog;
    private String coin;
    private UserRecordPresenter presenter;
    private Map<String, String> requestParams;
    private TextView buyButton;
    private Map<String, String> buyParams;
    private String goodsId;
    private String periodId;

    /**
     * Set once a load-more has started. From then on an empty reply shows the no-more text rather
     * than the empty layout.
     */
    private boolean loadingMore = false;
    private Map<String, String> orderParams;
    private UserRecordBean.UserRecordData currentRecord;
    private Map<String, String> resumeParams;
    /**
     * Coins per purchase unit of currentRecord, set in onBuyMore. Counts are multiplied by it for
     * the dialog, and coin amounts are divided by it for the order.
     */
    private int timesUnit;
    private String goodsProperty;
    private ActionDialog promptDialog;
    private long coinLimit;
    /**
     * The next three fields hold the user's gift coins and total coins from showUserAssets, and
     * the usable coins worked out in showGoodsBuyData.
     */
    private long giftFreshCoin;
    private long totalCoins;
    private long balanceCoins;
    /**
     * Coin amount chosen in the buy dialog, kept for goToOrderVerify.
     */
    private long selectedCoins;
    /**
     * Coins per money unit; goToOrderVerify divides coin amounts by it to get money.
     */
    private float scale;
    private Loading loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_buyrecord, container, false);
        this.inflater = inflater;
        loading = new Loading(getActivity());
        listView = layout.findViewById(R.id.listView);
        noDataLayout = layout.findViewById(R.id.llay_no_data);
        buyButton = layout.findViewById(R.id.tv_buy);
        initList();
        // type must be read before initData, which copies it into requestParams for the first
        // load.
        type = getArguments().getString("type");
        initData();
        return layout;
    }

    private void initData() {

        userUtil = UserPrefs.getInstance(getActivity());
        presenter = new UserRecordPresenter(getActivity(),this);
        requestParams = new HashMap<>();
        requestParams.put("type", type);
        requestParams.put("uid", userUtil.getString("id"));
        // The loading view stays until showUserRecord, showError or showRecordMessage dismisses
        // it.
        loading.show();
        presenter.loadUserRecord(requestParams);

        // These maps must exist before onResume runs, because it writes the uid into resumeParams
        // and orderParams.
        resumeParams = new HashMap<>();
        buyParams = new HashMap<>();
        orderParams = new HashMap<>();
        buyDialog = new DramerBuy2Dialog(getActivity());
        buyDialog.setOnBuyListener(this);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of records indices, so a tap at position 3 opens
                // records.get(2).
                int realPosition = position - 1;
                UserRecordBean.UserRecordData userRecordData = records.get(realPosition);
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("id",userRecordData.goods_period_id);
                intent.putExtra("goods_id",userRecordData.goods_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The uid is read again on every resume, so a login made meanwhile, such as after
        // onBuyMore's redirect, is used by the next asset load and order.
        resumeParams.put("uid",userUtil.getString("id"));
        orderParams.put("uid", userUtil.getString("id"));
        presenter.loadUserAssets(resumeParams);
    }

    /**
     * Remembers the tapped record and fills the buy and order params before the login check, so
     * they are ready when loadBuyBefore answers. Without a uid the user is sent to login and must
     * tap again.
     */
    @Override
    //触发buy后的响应
    public void onBuyMore(int position) {
        currentRecord = records.get(position);
        buyParams.put("id", currentRecord.goods_id);
        orderParams.put("goods_id", currentRecord.goods_id);
        orderParams.put("id", currentRecord.goods_period_id);
        UserRecordBean.Goods goods = currentRecord.goods;
        String timesUnitStr = goods.times_unit;
        goodsProperty = goods.goods_property;
        // An empty times_unit counts as 1 coin a time.
        if (!TextUtils.isEmpty(timesUnitStr)) {
            // Integer.parseInt throws NumberFormatException if times_unit is not a whole number,
            // such as "1.5".
            timesUnit = Integer.parseInt(timesUnitStr);
        } else {
            timesUnit = 1;
        }
        if(TextUtils.isEmpty(userUtil.getString("id"))) {
            startActivity(new Intent(getActivity(),LoginRegisterActivity.class));
        }else {
            presenter.loadBuyBefore(buyParams);
        }
    }

    /**
     * Only the 全部 ("0") and 待揭晓 ("2") tabs reload when a countdown ends. The rows are
     * replaced by the first page, or emptied when it comes back empty.
     */
    @Override
    public void onCountdownFinish() {
        if ("0".equals(type) || "2".equals(type)) {
            records.clear();
            adapter.notifyDataSetChanged();
            // Removing the cursor makes the reload a first page, which showUserRecord treats as a
            // replacement.
            requestParams.remove("id");
            presenter.loadUserRecord(requestParams);
        }
    }

    private void initList(){

        adapter = new BuyRecordAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setListener(this);
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // With no rows there is no cursor, so load-more does nothing.
                if (records.size() > 0) {
                    loadingMore = true;
                    // The cursor stays in requestParams, so every later response is appended until
                    // the cursor is removed.
                    requestParams.put("id", "" + records.get(records.size() - 1).id);
                    presenter.loadUserRecord(requestParams);
                }
            }
        });
    }



    @Override
    public void showUserRecord(UserRecordBean.UserRecord userRecord) {
        if (loading != null) {
            loading.dismiss();
        }
        listView.stopLoading();

        ArrayList<UserRecordBean.UserRecordData> responseRecords = userRecord.list;
        int pageSize = userRecord.pageSize;

        // An empty page ends paging. During load-more it shows the no-more text; on a first load
        // it shows the empty layout instead.
        if (responseRecords == null || responseRecords.size() == 0) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A short page marks the end; for example, 7 rows with pageSize 10 turns off further
        // load-more.
        if (responseRecords.size() < pageSize) {
            listView.setLoadMoreEnable(false);
            listView.setLoadInfo(getString(R.string.load_no_info));
        }
        noDataLayout.setVisibility(View.GONE);
        // A first page (no cursor) replaces the rows; a later page is appended after them.
        if (!requestParams.containsKey("id")) {
            records.clear();
        }
        // Adding at index records.size() appends the new page after the existing rows.
        records.addAll(records.size(), responseRecords);
        adapter.setRecordList(records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAssetsMessage(String msg) {

    }

    @Override
    public void showError(int errorCode, String msg) {
        if (loading != null) {
            loading.dismiss();
        }
        listView.stopLoading();
        // Code 200 is handled like an empty page, the same branch showUserRecord takes when no
        // rows come back. Other codes only show a toast.
        if (errorCode == 200) {
            listView.setLoadMoreEnable(false);
            if (loadingMore) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.show(getActivity(), msg);
        }
    }

    @Override
    public void showRecordMessage(String msg) {
        if (loading != null) {
            loading.dismiss();
        }
        listView.stopLoading();
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void showGoodsBuyData(GoodsBuyBefore.GoodsBuyData data) {
        // Usable coins depend on goods_property. For "1" every coin counts; otherwise the gift
        // coins are excluded, so 500 total with 100 gift coins gives 400.
        buyDialog.show();
        if (!TextUtils.isEmpty(goodsProperty) && goodsProperty.equals("1")) {
            balanceCoins = totalCoins;
        }else {
            balanceCoins = totalCoins - giftFreshCoin;
        }

        // The three values arrive as strings and are parsed as floats. The two counts are then
        // truncated to whole numbers.
        scale = Float.parseFloat(data.scale);
        long singleLimitNum = (long)Float.parseFloat(data.single_limit_num);
        long defaultBuyNum = (long) Float.parseFloat(data.default_buy_num);

        // The dialog receives the coin balance and then the default and maximum amounts in coins.
        // For example, default_buy_num 2 and single_limit_num 50 with timesUnit 10 give 20 and
        // 500.
        buyDialog.setUserDmoney(coin + "");
        //限制单次购买的最大值
        buyDialog.setBuyInfo("" + defaultBuyNum*timesUnit, "" + singleLimitNum*timesUnit, timesUnit);
    }

    @Override
    public void showBuyBeforeError(int code, String msg) {
        ToastUtils.show(getActivity(),msg);
    }

    @Override
    public void showBuyBeforeMessage(String msg) {
        ToastUtils.show(getActivity(),msg);
    }

    /**
     * coinCount is the chosen coin amount, and the order sends it as a count of units. Example: 50 coins
     * with timesUnit 10 sends times=5; any remainder is dropped.
     */
    @Override
    //点击立即购买的响应
    public void submit(String coinCount) {
        selectedCoins = (long) Float.parseFloat(coinCount);
        long times = selectedCoins / timesUnit;
        orderParams.put("times", "" + times);
        presenter.buyGoods(orderParams);
    }


    @Override
    //显示购买信息
    public void showGoodsBuyInfo(GoodsBuyBean.GoodsBuyInfo data) {
        // The buy dialog closes before the success screen opens with the new order's id.
        buyDialog.dismiss();
        Intent intent = new Intent(getActivity(),BuySuccessActivity.class);
        intent.putExtra("id",data.id);
        startActivity(intent);
    }

    @Override
    public void showBuyGoodsError(int code, String msg) {
        // 1010 shows the message and goes straight to OrderVerifyActivity with the coin shortfall.
        // 1028 first opens a prompt whose tv_sure button leads to the same screen.
        if (code == 1010) {
            ErrorToastUtils.showError(getActivity(), msg);
            goToOrderVerify();
        } else if (code == 1028) {
            promptDialog = new ActionDialog(getActivity(), R.layout.dialog_prompt_new_users, new int[]{R.id.tv_ok, R.id.tv_sure, R.id.iv_dialog_close});
            promptDialog.setListener(this);
            promptDialog.show();
        } else {
            ErrorToastUtils.showError(getActivity(), msg);
        }
    }
    private void goToOrderVerify() {
        // Depends on state from the same buy: currentRecord from onBuyMore, balanceCoins and scale
        // from showGoodsBuyData, and selectedCoins from submit.
        UserRecordBean.Goods goods = currentRecord.goods;

        buyDialog.dismiss();
        Intent intent = new Intent(getActivity(), OrderVerifyActivity.class);
        // For example, selectedCoins 500, balanceCoins 400, scale 10 and timesUnit 10 give
        // coinNeed 100, needMoney 10, totalMoney 50 and buyNum 50. needMoney rounds a partial unit
        // up, so a coinNeed of 105 needs 11.
        long coinNeed = selectedCoins - balanceCoins;
        long needMoney = (long) Math.ceil(coinNeed/scale);
        long totalMoney = (long) (selectedCoins/scale);
        long buyNum = selectedCoins / timesUnit;
        intent.putExtra("totalMoney", totalMoney + "");
        intent.putExtra("goodsId", currentRecord.goods_id);
        intent.putExtra("buyNum", buyNum + "");
        intent.putExtra("periodId", currentRecord.goods_period_id);
        intent.putExtra("goodsImg", goods.img);
        intent.putExtra("goodsName", goods.name);
        intent.putExtra("totalCoins", selectedCoins + "");
        intent.putExtra("balanceCoins", balanceCoins + "");
        intent.putExtra("needMoney", needMoney + "");
        intent.putExtra("timesUnit", timesUnit + "");
        intent.putExtra("coinNeed", coinNeed + "");
        startActivity(intent);
    }

    @Override
    public void showBuyGoodsMessage(String msg) {
        ToastUtils.show(getActivity(),msg);
    }

    @Override
    public void showUserAssets(UserAssetsBean.UserAssetsData data) {
        // The raw coin string is kept for the dialog, while both totals are truncated to whole
        // coins.
        coin = data.coin;
        totalCoins = (long)Float.parseFloat(coin);
        giftFreshCoin = (long)Float.parseFloat(data.gift_fresh_coin);
    }

    @Override
    public void showAssetsError(int code, String msg) {

    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        // tv_ok leaves for the main screen and closes this activity. tv_sure continues to order
        // verification. The close icon only dismisses the prompt.
        switch (view.getId()){
            case R.id.tv_ok:
                startActivity(new Intent(getActivity(),MainActivity.class));
                getActivity().finish();
                break;
            case R.id.tv_sure:
                promptDialog.dismiss();
                goToOrderVerify();
                break;
            case R.id.iv_dialog_close:
                promptDialog.dismiss();
                break;
        }
    }
}
