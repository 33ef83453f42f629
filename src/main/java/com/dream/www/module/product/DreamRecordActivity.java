/*
 * Lists the user's winning records in a paged list and handles per-row actions: confirming
 * receipt, sharing the win and claiming a prize. Each onResume reloads from the top by dropping
 * the id cursor, while load more sends the last record's id and appends the reply. The address
 * check runs after the first records reply and directly on later resumes; a failed check shows the
 * set-address bar and, once, a dialog. Confirm and share results update a single row in place,
 * using the position saved when the action started. Both dialogs report clicks to this activity's
 * single listener.
 */
package com.dream.www.module.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.adapter.DreamRecordAdapter;
import com.dream.www.bean.UserWinBean.Goods;
import com.dream.www.bean.UserWinBean.UserWinData;
import com.dream.www.commons.AppManager;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.more.ShareWinActivity;
import com.dream.www.module.product.view.UserWinView;
import com.dream.www.module.product.presenter.UserWinPresenter;
import com.dream.www.module.setting.AddAddrActivity;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DreamRecordActivity extends Activity implements DreamRecordAdapter.OnRecordActionListener,
        ActionDialog.OnDialogViewClickListener, UserWinView {

    private SmoothListView listView;
    private LinearLayout noDataLayout, setAddrLayout;
    private LinearLayout backLayout;
    private TextView buyButton;

    private DreamRecordAdapter adapter;
    /**
     * Backs the adapter; adapter callback positions and the saved clicked positions index directly
     * into it.
     */
    private ArrayList<UserWinData> winList = new ArrayList<UserWinData>(); // 中奖记录信息
    private Map<String, String> params, confirmParams;
    /**
     * appendMode decides whether showUserWins clears winList before adding; firstLoad holds the
     * first address request back until the records reply has arrived.
     */
    private boolean appendMode, firstLoad; // 第一次加载
    /**
     * Once set by load more it stays true, so an empty reply then shows the no-more text instead
     * of the empty-data layout.
     */
    private boolean loadMoreRequested = false; // 点击过加载更多
    private UserWinPresenter presenter;
    /**
     * Saved in onConfirmReceive so the confirm callbacks know which row to mark as received.
     */
    private int clickedPosition;
    /**
     * Non-empty when the screen was opened with a push extra; back navigation then opens
     * MainActivity before finishing.
     */
    private String pushType;

    private ActionDialog addressDialog, bankDialog;
    private DreamRecordActivity activity;
    private UserPrefs prefs;
    /**
     * Cleared after the address dialog first appears, so that dialog shows at most once per
     * activity instance.
     */
    private boolean addressTipShown = true;
    private int shareClickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        prefs = UserPrefs.getInstance(this);
        AppManager.getInstance().addActivity(this);
        // Views are bound before initData, which sets the adapter on listView; initListeners runs
        // last because its callbacks use winList, params and the presenter.
        initViews();
        initPresenter();
        initData();
        initListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_dreamrecord);
        listView = (SmoothListView) findViewById(R.id.listView);
        noDataLayout = (LinearLayout) findViewById(R.id.llay_no_data);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        setAddrLayout = (LinearLayout) findViewById(R.id.llay_set_addr);
        backLayout = (LinearLayout) findViewById(R.id.llayout_left_title);
    }

    private void initPresenter() {
        presenter = new UserWinPresenter(this, this);
    }

    private void initData() {
        pushType = getIntent().getStringExtra("push");
        adapter = new DreamRecordAdapter(this);
        listView.setAdapter(adapter);
        adapter.setListener(this);
        params = new HashMap<String, String>();
        confirmParams = new HashMap<String, String>();
        String uid = prefs.getString("id");
        params.put("uid", uid);
        // confirmParams carries only uid until onConfirmReceive adds the id of the record being
        // confirmed.
        confirmParams.put("uid", uid);
        firstLoad = true;

        addressDialog = new ActionDialog(activity, R.layout.dialog_rent_one, new int[]{R.id.tv_ok,
                R.id.iv_dialog_close});
        addressDialog.setListener(this);

        bankDialog = new ActionDialog(activity, R.layout.dialog_recive_bank, new int[]{R.id.tv_do,
                R.id.iv_close});
        bankDialog.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appendMode = false;
        // Removing the cursor, together with appendMode = false, makes the reply replace the list
        // from the first page.
        if (params.containsKey("id")) {
            params.remove("id");
        }
        presenter.loadWinRecords(params);
        // On the first resume the address request waits for showUserWins; each later resume
        // rechecks the address, for example after returning from AddAddrActivity.
        if (!firstLoad) {
            presenter.loadAddress(params);
        }
    }

    private void initListeners() {
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // An empty list gives no cursor, so load more sends nothing.
                if (winList.size() > 0) {
                    appendMode = true;
                    loadMoreRequested = true;
                    // Example: if the last record has id 57, params carry id "57" and the reply is
                    // appended after the existing rows.
                    params.put("id", winList.get(winList.size() - 1).id + "");
                    presenter.loadWinRecords(params);
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MainActivity.class));
                finish();
            }
        });

        setAddrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(activity, AddAddrActivity.class);
                addIntent.putExtra("type", "add");
                startActivity(addIntent);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pushType)) {
                    startActivity(new Intent(activity, MainActivity.class));
                }
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one before indexing, so list position 1 maps
                // to winList index 0.
                UserWinData data = winList.get(position - 1);
                Intent intent = new Intent(activity, GoodsDetailsActivity.class);
                intent.putExtra("id", data.goods_period_id);
                intent.putExtra("goods_id", data.goods_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a push extra, the back key falls through to the default handling only.
        if (keyCode == KeyEvent.KEYCODE_BACK  && !TextUtils.isEmpty(pushType)) {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showUserWins(ArrayList<UserWinData> winRecords, int pageSize) {
        listView.stopLoad();
        if (firstLoad) {
            presenter.loadAddress(params);
            firstLoad = false;
        }
        // 列表为空或者无数据
        if (null == winRecords || winRecords.size() == 0) {
            listView.setLoadMoreEnable(false);
            // 如果之前加载过，就显示没有数据信息
            if (loadMoreRequested) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else { // 列表不为空并且有数据
            // Load more is turned off when this response has fewer records than pageSize, and
            // turned on otherwise.
            if (winRecords.size() < pageSize) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadMoreEnable(true);
                listView.setLoadInfo(getString(R.string.load_info));
            }
            noDataLayout.setVisibility(View.GONE);
            if (!appendMode) {
                winList.clear();
            }
            // Appends at the current size, which is 0 after a clear, so a refresh replaces the
            // rows and a load more extends them.
            winList.addAll(winList.size(), winRecords);
            adapter.setRecords(winList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(int code, String msg) {
        listView.stopLoad();
        // Code 200 is handled like an empty reply; any other code only toasts the message.
        if (200 == code) {
            listView.setLoadMoreEnable(false);
            if (loadMoreRequested) {
                listView.setLoadInfo(getString(R.string.load_no_info));
            } else {
                listView.setLoadInfo("");
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showToast(activity, msg);
        }
    }

    @Override
    public void showMessage(String msg) {
        listView.stopLoad();
        ToastUtils.showToast(activity, msg);
    }

    @Override
    public void showReceiptConfirmed() { // 确认收货成功
        // Sets shipping_status to "2" on the row saved in clickedPosition, then redraws the list.
        winList.get(clickedPosition).shipping_status = "2";
        adapter.setRecords(winList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showConfirmError(int code, String msg) {
        // A 200 code here also means confirmation succeeded and is handled the same way as
        // showReceiptConfirmed.
        if (200 == code) { // 确认收货成功
            winList.get(clickedPosition).shipping_status = "2";
            adapter.setRecords(winList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showConfirmMessage(String msg) {

    }

    @Override
    public void showAddressSet() {
        setAddrLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAddressError(int code, String msg) {
        // Any code other than 200 counts as a missing address and shows the set-address bar.
        if (200 != code) {
            setAddrLayout.setVisibility(View.VISIBLE);
            if (addressTipShown) {
                addressDialog.show();
                addressDialog.setTextById(R.id.tv_info, "为了保证您顺利收到商品,请您立即设置真实有效的收货地址");
                addressDialog.setTextById(R.id.tv_ok, "立即设置");
                addressTipShown = false;
            }
        } else {
            setAddrLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAddressMessage(String msg) {

    }

    @Override
    public void onConfirmReceive(int position) { // 确认收货
        clickedPosition = position;
        // confirmParams keeps the uid, and its id entry is overwritten on every confirm.
        confirmParams.put("id", winList.get(position).id);
        presenter.confirmReceipt(confirmParams);
    }

    @Override
    public void onShareOrder(int position) {
        shareClickedPosition = position;
        UserWinData winData = winList.get(position);
        Goods goods = winData.goods;
        Intent shareIntent = new Intent(activity, ShareWinActivity.class);
        shareIntent.putExtra("id", winData.id);
        shareIntent.putExtra("name", goods.name);
        shareIntent.putExtra("img", goods.img);
        startActivityForResult(shareIntent, 273);
    }

    @Override
    public void onClaimPrize(int position) {
        // The position is not used; every claim shows the same bank-card dialog.
        bankDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 273 returning result 4368 marks share_status "1" on the row saved in
        // shareClickedPosition; any other result leaves the row unchanged.
        if (requestCode == 273) {
            if (resultCode == 4368) {
                winList.get(shareClickedPosition).share_status = "1";
                adapter.setRecords(winList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        // One listener serves both dialogs; tv_ok and iv_dialog_close belong to addressDialog, and
        // tv_do and iv_close belong to bankDialog.
        switch (view.getId()) {
            // Opens AddAddrActivity in add mode, the same as tapping the set-address bar.
            case R.id.tv_ok:
                addressDialog.dismiss();
                Intent addIntent = new Intent(activity, AddAddrActivity.class);
                addIntent.putExtra("type", "add");
                startActivity(addIntent);
                break;
            case R.id.iv_close:
                bankDialog.dismiss();
                break;
            case R.id.iv_dialog_close:
                addressDialog.dismiss();
                break;
            case R.id.tv_do:
                bankDialog.dismiss();
                Intent intent = new Intent(activity, AddBankCardActivity.class);
                intent.putExtra("addbank", "addbank");
                startActivity(intent);
                break;
        }
    }
}
