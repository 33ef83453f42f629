/*
 * Shows one period of a product: a banner gallery, a status panel that changes with the period's
 * state, and one list whose rows switch between the description, join records and past winners.
 * The activity asks GoodsPresenter for data, and the presenter answers through the GoodsDetailView
 * callbacks below, which fill shared fields and hand one of three lists to the single adapter.
 * tabIndex picks the list, and the in-list tab header and the floating tab strip mirror each
 * other. A purchase runs from the buy button to loadBuyBefore, then showGoodsBuyData opens the
 * dialog, then submit calls buyGoods, which ends on the success screen or the order-verify path.
 */
package com.dream.www.module.product;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.adapter.GoodsAdapter;
import com.dream.www.adapter.GoodsBannerAdapter;
import com.dream.www.bean.GoodsBuyBean;
import com.dream.www.bean.GoodsBuyBefore;
import com.dream.www.bean.GoodsInfoBean;
import com.dream.www.bean.ProductBean;
import com.dream.www.bean.UserAssetsBean;
import com.dream.www.bean.WinnerBean;
import com.dream.www.commons.AppManager;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.commons.ScaleTransformer;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.DramerBuy2Dialog;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.customview.countdown.CountDownManager;
import com.dream.www.customview.countdown.CountDownView;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.product.presenter.GoodsPresenter;
import com.dream.www.module.product.view.GoodsDetailView;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.TimeUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * 商品详情页
 */
public class GoodsDetailsActivity extends Activity implements View.OnClickListener,
        GoodsAdapter.OnGoodsActionListener, DramerBuy2Dialog.OnSubmitListener, 
        ActionDialog.OnDialogViewClickListener, GoodsDetailView {

    /**
     * The three titles fix the tab count for both navigators. A title's position is the tabIndex
     * its click sets: 0 for detailList, 1 for joinRecordList and 2 for historyList.
     */
    private static final String[] tabTitleArray = {"商品详情", "参与记录", "往期揭晓"};

    private List<String> tabTitleList = Arrays.asList(tabTitleArray);

    /**
     * One list serves all three tabs; its four header views are added in initHeaderViews and the
     * adapter's rows follow them.
     */
    private SmoothListView listView;
    private ViewPager bannerPager;
    private RelativeLayout contentLayout;
    private LinearLayout leftTitleLayout;

    /**
     * tabIndicator is the strip laid out in the activity and shown by the scroll listener, while
     * headerIndicator sits inside a list header. Each navigator's clicks update both, so the two
     * show the same tab.
     */
    private MagicIndicator tabIndicator;
    private CommonNavigator tabNavigator;
    private MagicIndicator headerIndicator;
    private CommonNavigator headerNavigator;

    private TextView productNameView;
    private LinearLayout runningStatusLayout;
    private ProgressBar progressBar;
    private TextView periodView;
    private TextView needNumView;

    private LinearLayout recordTimeLayout;
    private TextView recordNumsView;
    private TextView startTimeView;

    private LinearLayout finishedStatusLayout;

    private TextView winnerNameView;
    private TextView winnerPeriodView;
    private TextView openTimeView;
    private TextView calculationView;
    private LinearLayout timeDownLayout;
    private CountDownView countDownView;

    private LinearLayout joinedLayout;
    private TextView userNumsView;
    private ImageView myLogoView;

    private ImageView ownerLogoView;
    private TextView ownerNameView;
    private TextView ownerPeriodView;
    private TextView ownerNumView;
    private TextView ownerTimeView;
    private TextView ownerCodeView;
    private TextView calcWebLinkView;

    private LinearLayout revealedStatusLayout;
    private TextView goodsNameView;
    private TextView ownerAddrView;

    private Button nextBuyButton;
    private Button buyButton;

    private GoodsAdapter goodsAdapter;
    /**
     * Set by each showGoodsInfo call and read later by openOwnerProfile and goToOrderVerify; it is
     * null until the first details response arrives.
     */
    private GoodsInfoBean.GoodsInfoData goodsInfo;

    private DramerBuy2Dialog buyDialog;
    private ActionDialog promptDialog;

    /**
     * Parsed from the buy-before response; coin amounts divided by scale give money amounts in
     * goToOrderVerify.
     */
    private float scale;
    private String coinText;

    /**
     * coinBalance and giftCoins come from showUserAssets, truncated to whole coins. balanceCoins
     * is what the buy dialog may spend, and totalCoins is the amount last submitted.
     */
    private long coinBalance;
    private long giftCoins;
    private long balanceCoins;
    private long totalCoins;
    private long pendingCoins;

    /**
     * Coins per time, set by showGoodsInfo from the goods' times_unit and 1 when that is empty.
     */
    private int timesUnit;
    private String goodsId;
    private String periodId;
    private String goodsProperty;
    /**
     * Set only when the details say the user joined; the joined layout passes it to
     * RecordDetailActivity.
     */
    private String buyDetailsId;

    /**
     * Row data per tab. joinRecordList and historyList grow by appending each loaded page, while
     * showGallery replaces detailList whole.
     */
    private ArrayList<ProductBean.ProductData> detailList = new ArrayList<ProductBean.ProductData>();
    private ArrayList<ProductBean.ProductData> joinRecordList = new ArrayList<ProductBean.ProductData>();
    private ArrayList<ProductBean.ProductData> historyList = new ArrayList<ProductBean.ProductData>();

    /**
     * Request maps are built once in initData and changed in place: later calls add uid,
     * record_id, the period id and times. A key set once stays in every later request made with
     * that map.
     */
    private Map<String, String> detailParams;
    private Map<String, String> goodsIdParams;
    private Map<String, String> joinRecordParams;
    private Map<String, String> historyParams;
    private Map<String, String> userParams;
    private Map<String, String> periodParams;

    /**
     * Selected tab, 0 to 2. Item clicks, load-more and the response handlers read it to decide
     * whether the adapter shows new data right away.
     */
    public int tabIndex = 0;
    /**
     * Becomes true on the first load-more and is not reset in this class. While true, an
     * end-of-data response turns load-more off and messages are toasted.
     */
    private boolean isLoadingMore = false;
    private boolean scaleBackOnDismiss = true;
    /**
     * True until the first join-record success; it gates the record fetch in showGoodsInfo and the
     * record-time header on tab 1.
     */
    private boolean isFirstLoad = true;
    /**
     * Footer texts restored when their tab is selected; they switch to the load_no_info string
     * once a page shows there is no more data.
     */
    private String historyLoadInfo = "查看更多";
    private String joinRecordLoadInfo = "查看更多";

    private UserPrefs userPrefs;
    private GoodsDetailsActivity activity;

    private GoodsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews finds the views that the navigators and initData use, the
        // presenter must exist before initData starts loads, and bindListeners needs the dialog
        // and adapter that initData creates.
        super.onCreate(savedInstanceState);
        userPrefs = UserPrefs.getInstance(this);
        activity = this;
        AppManager.getInstance().addActivity(this);
        initViews();
        initPresenter();
        initData();
        bindListeners();
    }

    /** 初始化视图 */
    private void initViews() {
        // setContentView must run before any findViewById below.
        setContentView(R.layout.activity_goodsdetail);
        setTitle("梦想商品");

        contentLayout = (RelativeLayout) findViewById(R.id.content);
        leftTitleLayout = (LinearLayout) findViewById(R.id.llayout_left_title);

        listView = (SmoothListView) findViewById(R.id.listView);
        tabIndicator = (MagicIndicator) findViewById(R.id.indicator);
        buyButton = (Button) findViewById(R.id.btn);
        nextBuyButton = (Button) findViewById(R.id.btn_buy_next);

        // listView and tabIndicator are assigned above, and the header and navigator setup uses
        // both.
        initHeaderViews();
    }

    /** 初始化头部Header视图 */
    private void initHeaderViews() {
        LayoutInflater inflater = getLayoutInflater();
        View bannerHeader = inflater.inflate(R.layout.goodsdetail_header, null);
        bannerPager = (ViewPager) bannerHeader.findViewById(R.id.vp_image);

        View tabHeader = inflater.inflate(R.layout.item_goods_hearder1, null);
        headerIndicator = (MagicIndicator) tabHeader.findViewById(R.id.magic_indicator);

        View recordInfoHeader = inflater.inflate(R.layout.item_record_info, null);
        recordTimeLayout = (LinearLayout) recordInfoHeader.findViewById(R.id.llay_record_time);
        recordNumsView = (TextView) recordInfoHeader.findViewById(R.id.tv_record_nums);
        startTimeView = (TextView) recordInfoHeader.findViewById(R.id.tv_start_time);

        View statusHeader = inflater.inflate(R.layout.goodsdetail_status, null);
        productNameView = (TextView) statusHeader.findViewById(R.id.tv_product_name);

        runningStatusLayout = (LinearLayout) statusHeader.findViewById(R.id.llay_status_jinxing);
        periodView = (TextView) statusHeader.findViewById(R.id.tv_period);
        progressBar = (ProgressBar) statusHeader.findViewById(R.id.pb_nums);
        needNumView = (TextView) statusHeader.findViewById(R.id.tv_need_num);

        finishedStatusLayout = (LinearLayout) statusHeader.findViewById(R.id.llay_status_jiexiao);
        winnerNameView = (TextView) statusHeader.findViewById(R.id.tv_jie_name);
        winnerPeriodView = (TextView) statusHeader.findViewById(R.id.tv_jie_period);
        openTimeView = (TextView) statusHeader.findViewById(R.id.tv_open_tiem);
        calculationView = (TextView) statusHeader.findViewById(R.id.tv_calculation);
        timeDownLayout = (LinearLayout) statusHeader.findViewById(R.id.llay_time_down);
        countDownView = (CountDownView) statusHeader.findViewById(R.id.tv_time_down);

        revealedStatusLayout = (LinearLayout) statusHeader.findViewById(R.id.llay_status_yijiexiao);
        ownerLogoView = (ImageView) statusHeader.findViewById(R.id.iv_owner_logo);
        ownerNameView = (TextView) statusHeader.findViewById(R.id.tv_owner_name);
        ownerPeriodView = (TextView) statusHeader.findViewById(R.id.tv_owner_period);
        ownerNumView = (TextView) statusHeader.findViewById(R.id.tv_owner_num);
        ownerTimeView = (TextView) statusHeader.findViewById(R.id.tv_owner_time);
        ownerCodeView = (TextView) statusHeader.findViewById(R.id.tv_owner_code);
        calcWebLinkView = (TextView) statusHeader.findViewById(R.id.tv_jisuan);

        joinedLayout = (LinearLayout) statusHeader.findViewById(R.id.llay_has_buy);
        userNumsView = (TextView) statusHeader.findViewById(R.id.tv_user_nums);
        goodsNameView = (TextView) statusHeader.findViewById(R.id.tv_goods_name);
        ownerAddrView = (TextView) statusHeader.findViewById(R.id.tv_owner_addr);
        myLogoView = (ImageView) statusHeader.findViewById(R.id.iv_my_logo);

        // Both navigators are built before any tab click can happen, because each one's click
        // handler updates the other.
        initTabNavigator();
        initHeaderNavigator();

        // The header order sets the row positions that the item click and scroll listeners count
        // on: banner, status, tab strip, then record info, ahead of the adapter's rows.
        listView.addHeaderView(bannerHeader);
        listView.addHeaderView(statusHeader);
        listView.addHeaderView(tabHeader);
        listView.addHeaderView(recordInfoHeader);
    }

    /** 初始化Presenter */
    private void initPresenter() {
        // The activity passes itself as both context and view, so presenter results come back
        // through the GoodsDetailView methods below.
        presenter = new GoodsPresenter(this, this);
    }

    /** 初始化数据 */
    private void initData() {
        // A 24-pixel page margin, and three offscreen pages kept on each side, keep neighbouring
        // banner images laid out for the scale transformer set in showGoodsInfo.
        bannerPager.setPageMargin(24);
        bannerPager.setOffscreenPageLimit(3);

        // periodId is null when the intent has no "id" extra, as with the next-period button;
        // showGoodsInfo then replaces it with the period id from the response.
        goodsId = getIntent().getStringExtra("goods_id");
        periodId = getIntent().getStringExtra("id");

        detailParams = new HashMap<String, String>();
        joinRecordParams = new HashMap<String, String>();
        goodsIdParams = new HashMap<String, String>();
        periodParams = new HashMap<String, String>();
        userParams = new HashMap<String, String>();
        historyParams = new HashMap<String, String>();

        // detailParams carries both ids. goodsIdParams and historyParams carry the goods id under
        // "id", while periodParams carries it under "goods_id" for buying.
        detailParams.put("goods_id", goodsId);
        detailParams.put("id", periodId);
        goodsIdParams.put("id", goodsId);
        historyParams.put("id", goodsId);
        periodParams.put("goods_id", goodsId);

        goodsAdapter = new GoodsAdapter(activity);
        listView.setAdapter(goodsAdapter);
        // Refresh is never used, and load-more stays off until a tab other than 0 is chosen.
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);

        // The gallery fills tab 0 through showGallery, and the first win-list page fills tab 2
        // through showWinList; details and join records start from onResume.
        presenter.loadGallery(goodsIdParams);
        presenter.loadWinList(historyParams);

        buyDialog = new DramerBuy2Dialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // uid is added only when a user id is stored, so logged-out loads go without it. Details
        // and assets reload on every resume, including the first one after onCreate.
        String userId = userPrefs.get("id");
        if (!TextUtils.isEmpty(userId)) {
            detailParams.put("uid", userId);
            userParams.put("uid", userId);
            periodParams.put("uid", userId);
        }

        presenter.loadGoodsDetails(detailParams);
        presenter.loadUserAssets(userParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownView.stop();
    }

    /** 缩小布局动画：购买对话框显示的时候 */
    private void scaleDownBackground() {
        // Scales the content from full size to 90 percent about its centre over 500 ms. Fill-after
        // holds the shrunk state until scaleUpBackground reverses it.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        contentLayout.setAnimation(scaleAnim);
        scaleAnim.startNow();
    }

    /** 放大布局动画：购买对话框关闭的时候 */
    private void scaleUpBackground() {
        // The reverse of scaleDownBackground: from 90 percent back to full size, also over 500 ms
        // about the centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        contentLayout.setAnimation(scaleAnim);
        scaleAnim.startNow();
    }

    /** 绑定监听器 */
    private void bindListeners() {
        // All these views share the onClick switch below, keyed by view id.
        leftTitleLayout.setOnClickListener(this);
        calculationView.setOnClickListener(this);
        calcWebLinkView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        nextBuyButton.setOnClickListener(this);
        ownerLogoView.setOnClickListener(this);
        ownerNameView.setOnClickListener(this);
        joinedLayout.setOnClickListener(this);

        // The dialog reports the chosen amount through submit, and the adapter reports avatar taps
        // through onOwnerClick and onWinnerClick.
        buyDialog.setOnBuyListener(this);
        goodsAdapter.setListener(this);

        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // scaleBackOnDismiss starts true and is not changed in this class, so every
                // dismissal scales the content back up, including the ones before leaving for
                // order verify or the success screen.
                if (scaleBackOnDismiss) {
                    scaleUpBackground();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only tab 2 rows open a screen. The position minus 5 is taken as the historyList
                // index, and any exception, such as a header row giving a negative index, is
                // swallowed so the tap does nothing.
                if (tabIndex == 2 && historyList.size() > 0) {
                    try {
                        ProductBean.ProductData productData = historyList.get(position - 5);
                        if (null != productData) {
                            // Opens a new details screen for the tapped past period, passing both
                            // its period id and its goods id.
                            Intent intent = new Intent(GoodsDetailsActivity.this, GoodsDetailsActivity.class);
                            intent.putExtra("id", productData.id);
                            intent.putExtra("goods_id", productData.goods_id);
                            startActivity(intent);
                        }
                    } catch (Exception e) {}
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // From first visible row 3 onward, the floating tab strip is shown; above that row
                // it is hidden.
                if (firstVisibleItem >= 3) {
                    tabIndicator.setVisibility(View.VISIBLE);
                } else {
                    tabIndicator.setVisibility(View.GONE);
                }
            }
        });

        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {

            @Override
            public void onRefresh() {}

            @Override
            public void onLoadMore() {
                isLoadingMore = true;

                if (tabIndex == 1) {
                    if (joinRecordList.size() > 0) {
                        // Paging works by cursor: record_id is the id of the last loaded row, and
                        // showBuyRecord appends the response. Tab 0, and a tab whose list is
                        // empty, request nothing.
                        joinRecordParams.put("record_id", joinRecordList.get(joinRecordList.size() - 1).id);
                        presenter.loadBuyRecord(joinRecordParams);
                    }
                } else if (tabIndex == 2) {
                    if (historyList.size() > 0) {
                        // The record_id key stays in historyParams, so every later win-list load
                        // continues from the last loaded row.
                        historyParams.put("record_id", historyList.get(historyList.size() - 1).id + "");
                        presenter.loadWinList(historyParams);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_left_title :
                /* 返回上一级 */
                finish();
                break;
            case R.id.btn :
                /* 未登录先去登录，否则获取购买前信息 */
                String userId = userPrefs.get("id");
                // A stored user id is the login test. When logged in, the buy-before response
                // opens the buy dialog in showGoodsBuyData.
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(activity, LoginRegisterActivity.class);
                    intent.putExtra("frommain", "frommain");
                    startActivity(intent);
                } else {
                    presenter.loadBuyBefore(goodsIdParams);
                }
                break;
            case R.id.btn_buy_next :
                /* 跳转到下一期所属商品的详细页面 */
                Intent intentGoods = new Intent(activity, GoodsDetailsActivity.class);
                // Only goods_id is passed, so the new screen starts without a period id; this
                // screen then finishes.
                intentGoods.putExtra("goods_id", goodsId);
                startActivity(intentGoods);
                finish();
                break;
            case R.id.tv_owner_name :
                /* 跳转到个人主页 */
                openOwnerProfile();
                break;
            case R.id.iv_owner_logo :
                /* 跳转到个人主页 */
                openOwnerProfile();
                break;
            case R.id.tv_calculation :
                // Both calculation links open in CookieWebActivity. This one is a fixed page, and
                // the next one adds periodId and goodsId, joined by a hyphen, to its path.
                Intent intentCalcRule = new Intent(activity, CookieWebActivity.class);
                intentCalcRule.putExtra("url", "https://m.shop.example/h5/calculation");
                startActivity(intentCalcRule);
                break;
            case R.id.tv_jisuan :
                /* 计算详情页面 */
                Intent intentCalculate = new Intent(activity, CookieWebActivity.class);
                intentCalculate.putExtra("url", "https://m.shop.example/h5/calculation2/" + periodId + "-" + goodsId);
                startActivity(intentCalculate);
                break;
            case R.id.llay_has_buy :
                /* 跳转到购买记录 */
                Intent intentRecord = new Intent(activity, RecordDetailActivity.class);
                // buyDetailsId is set by showGoodsInfo when isJoined is "1", which is the only
                // case in which this layout is made visible.
                intentRecord.putExtra("id", buyDetailsId);
                intentRecord.putExtra("entrance", "buyrecord");
                activity.startActivity(intentRecord);
                break;
            default :
                break;
        }
    }

    /** 跳转到中奖者个人主页 */
    private void openOwnerProfile() {
        // The views that call it are part of the revealed layout. A period revealed by the countdown
        // keeps its waiting details, which have no owner, until the next details load.
        GoodsInfoBean.Owner owner = goodsInfo.owner;
        if (null == owner) {
            return;
        }
        // The name falls back to the mobile number when the nickname is empty; cid is the period's
        // owner_id.
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        intent.putExtra("headimgurl", owner.headimgurl);
        String name = owner.nickname;
        if (TextUtils.isEmpty(name)) {
            intent.putExtra("name", owner.mobile);
        } else {
            intent.putExtra("name", name);
        }
        intent.putExtra("cid", goodsInfo.owner_id);
        startActivity(intent);
    }

    @Override
    public void onOwnerClick(int index) {
        /* 跳转到其他用户主页 */
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        // index is a row index from the adapter into joinRecordList, so it must match the list the
        // adapter was given for tab 1.
        ProductBean.ProductData productData = joinRecordList.get(index);
        intent.putExtra("headimgurl", productData.headimgurl);
        String name = productData.nickname;
        if (TextUtils.isEmpty(name)) {
            intent.putExtra("name", productData.mobile);
        } else {
            intent.putExtra("name", name);
        }
        intent.putExtra("id", productData.id);
        intent.putExtra("cid", productData.cid);
        startActivity(intent);
    }

    @Override
    public void onWinnerClick(int index) {
        /* 其他用户头像跳转 */
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        // Takes the avatar and name from the period's nested owner, and cid from the period's
        // owner_id.
        ProductBean.ProductData productData = historyList.get(index);
        ProductBean.Owner owner = productData.owner;
        intent.putExtra("headimgurl", owner.headimgurl);
        String name = owner.nickname;
        if (TextUtils.isEmpty(name)) {
            intent.putExtra("name", owner.mobile);
        } else {
            intent.putExtra("name", name);
        }
        intent.putExtra("id", productData.id);
        intent.putExtra("cid", productData.owner_id);
        startActivity(intent);
    }

    @Override
    public void submit(String money) {
        // The amount is parsed as a float and truncated, and the number of times uses integer
        // division. For example, "105.5" with timesUnit 10 gives totalCoins 105 and 10 times; the
        // leftover 5 coins are dropped. timesUnit is set by showGoodsInfo, 1 for an empty
        // times_unit.
        totalCoins = (long) Float.parseFloat(money);
        long number = totalCoins / timesUnit;

        // periodParams already holds goods_id from initData, id from showGoodsInfo and uid from
        // onResume. The buy result returns through showGoodsBuyInfo or showBuyGoodsError.
        periodParams.put("times", number + "");
        presenter.buyGoods(periodParams);
    }

    @Override
    public void showGoodsInfo(GoodsInfoBean.GoodsInfoData data) {
        goodsInfo = data;
        // periodId now follows the response, so later winner loads, buys and the calculation link
        // use the period on screen.
        periodId = data.id;
        // The join-record request targets this period; load-more adds record_id later.
        joinRecordParams.put("goods_id", goodsId);
        joinRecordParams.put("id", data.id);

        // showBuyRecord appends to joinRecordList, and onResume reloads details on every resume.
        // Fetching records only on the first load keeps the same page from being appended twice.
        if (isFirstLoad) {
            presenter.loadBuyRecord(joinRecordParams);
        }
        periodParams.put("id", data.id);

        ArrayList<ImageView> imageList = new ArrayList<ImageView>();
        ArrayList<String> urlList = new ArrayList<String>();
        // Creates one ImageView per banner URL, in response order. A new adapter replaces the old
        // one on every details load, such as after each resume.
        for (GoodsInfoBean.BannerUrl bannerUrl : data.banner) {
            ImageView imageView = new ImageView(activity);
            urlList.add(bannerUrl.url);
            imageList.add(imageView);
        }
        GoodsBannerAdapter galleryAdapter = new GoodsBannerAdapter(activity, imageList, urlList);
        bannerPager.setAdapter(galleryAdapter);
        bannerPager.setPageTransformer(true, new ScaleTransformer(0.9f));

        // isJoined values other than "0" and "1" leave the joined layout as it was.
        String isJoined = data.isJoined;
        if ("0".equals(isJoined)) {
            joinedLayout.setVisibility(View.GONE);
        } else if ("1".equals(isJoined)) {
            buyDetailsId = data.buy_details_id;
            joinedLayout.setVisibility(View.VISIBLE);
            userNumsView.setText("//#ff4557" + data.coin_amount + "//币");
            Glide.with(activity).load(data.headimgurl)
                    .bitmapTransform(new GlideCircleTransform(activity)).into(myLogoView);

        }

        GoodsInfoBean.Goods goods = data.goods;
        // goodsProperty decides in showGoodsBuyData whether gift coins count toward the spendable
        // balance.
        goodsProperty = goods.goods_property;
        String unitString = goods.times_unit;
        // An empty times_unit counts as 1 coin a time.
        if (!TextUtils.isEmpty(unitString)) {
            // A non-numeric times_unit throws NumberFormatException here.
            timesUnit = Integer.parseInt(unitString);
        } else {
            timesUnit = 1;
        }

        String status = data.status;
        // Status "1" means the period is still selling. The bar's max is total_times and its
        // progress is existing_times, so 100 and 35 show 35 percent; the percent text is
        // remain_rate as sent.
        if ("1".equals(status)) {
            /* 最上面标题 */
            productNameView.setText(goods.name);

            runningStatusLayout.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            nextBuyButton.setVisibility(View.GONE);

            String totalNums = data.total_times;
            String existingNums = data.existing_times;

            int total = Integer.parseInt(totalNums);
            int existing = Integer.parseInt(existingNums);

            progressBar.setMax(total);
            progressBar.setProgress(existing);
            periodView.setText("第" + data.period + "期");
            needNumView.setText(goodsInfo.remain_rate + "%");
        } else if ("2".equals(status)) {
            // Status "2" means sold out and waiting for the reveal. A goods status of "0" disables
            // the next-period button and relabels it; otherwise the button keeps its layout text.
            if ("0".equals(goods.status)) {
                nextBuyButton.setEnabled(false);
                nextBuyButton.setText("商品已下架");
            }

            winnerNameView.setText(goods.name);
            buyButton.setVisibility(View.GONE);
            nextBuyButton.setVisibility(View.VISIBLE);
            runningStatusLayout.setVisibility(View.GONE);
            finishedStatusLayout.setVisibility(View.VISIBLE);

            // Both values are seconds in string form; their difference is the wait before the
            // reveal.
            long reveal = Long.parseLong(data.reveal_time);
            long time = Long.parseLong(data.time);

            // Integer division floors to whole minutes. A 660 s wait gives 11 and shows the reveal
            // time, while 659 s gives 10 and starts the countdown.
            long minute = (reveal - time) / 60;
            winnerPeriodView.setText("第" + data.period + "期");

            /* 如果距离揭晓大于10分钟 */
            if (minute > 10) {
                // Appending "000" turns the seconds string into a milliseconds string for
                // TimeUtils.
                String openTime = TimeUtils.formatTimeShort(data.reveal_time + "000");

                openTimeView.setVisibility(View.VISIBLE);
                openTimeView.setText(openTime + "揭晓");
            } else {
                timeDownLayout.setVisibility(View.VISIBLE);
                // The countdown takes milliseconds. When time is already past reveal_time it runs
                // one second, so the winner is fetched at once (a zero length would finish before
                // the listener below is set).
                countDownView.setTime(Math.max(reveal - time, 1) * 1000);
                countDownView.setFinishListener(new CountDownManager.CountDownFinishListener() {

                    @Override
                    public void onFinished() {
                        // Loads the winner with periodId as it stands when the countdown ends;
                        // showWinner draws the result.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", periodId);
                        presenter.loadWinner(params);
                    }
                });
            }
        } else if ("3".equals(status)) {
            // Status "3" means revealed. With no owner in the response, the revealed layout shows
            // but its winner texts stay unset, and the buttons are not switched because
            // showOwnerInfo is not called.
            if ("0".equals(goods.status)) {
                nextBuyButton.setEnabled(false);
                nextBuyButton.setText("商品已下架");
            }

            runningStatusLayout.setVisibility(View.GONE);
            finishedStatusLayout.setVisibility(View.GONE);
            revealedStatusLayout.setVisibility(View.VISIBLE);
            goodsNameView.setText(goods.name);

            GoodsInfoBean.Owner owner = data.owner;
            if (null != owner) {
                // showOwnerInfo switches the layouts and buttons. The texts below add the period,
                // time and lucky code without the labels that showWinner uses.
                showOwnerInfo(owner.nickname, owner.mobile, owner.headimgurl, owner.coin_amount);
                ownerAddrView.setText("" + owner.address);
                ownerPeriodView.setText("第" + data.period + "期");
                ownerTimeView.setText(TimeUtils.formatTime(data.reveal_time + "000") + "揭晓");
                ownerCodeView.setText("" + data.lucky_code);
            }
        }
    }

    /** 展示中奖者信息 */
    public void showOwnerInfo(String nickName, String mobile, String headimgurl, String amount) {
        // Shared by status "3" details and by showWinner after a countdown, so it sets the whole
        // revealed-state layout and both buttons, not only the owner texts.
        finishedStatusLayout.setVisibility(View.GONE);
        runningStatusLayout.setVisibility(View.GONE);

        revealedStatusLayout.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.GONE);
        nextBuyButton.setVisibility(View.VISIBLE);

        // An empty nickname falls back to the mobile number, as in the profile links.
        if (TextUtils.isEmpty(nickName)) {
            ownerNameView.setText(mobile);
        } else {
            ownerNameView.setText(nickName);
        }

        Glide.with(activity).load(headimgurl).transform(new GlideCircleTransform(activity)).into(ownerLogoView);
        ownerNumView.setText("参与//#ff4557" + amount + "//币");
    }

    @Override
    public void showError(int code, String msg) {}

    @Override
    public void showGoodsInfoMessage(String msg) {}

    @Override
    public void showGoodsBuyData(final GoodsBuyBefore.GoodsBuyData data) {
        // The background shrinks before the dialog shows, and the dialog's dismiss listener scales
        // it back.
        scaleDownBackground();

        // goodsProperty "1" lets the whole coin balance be spent; otherwise gift coins are
        // excluded, so 120 coins with 20 gift coins leave 100. Before showUserAssets has run, both
        // values are 0.
        if (!TextUtils.isEmpty(goodsProperty) && goodsProperty.equals("1")) {
            balanceCoins = coinBalance;
        } else {
            balanceCoins = coinBalance - giftCoins;
        }

        buyDialog.show();

        // scale is kept for goToOrderVerify. The limits arrive as decimal strings and are
        // truncated to whole times.
        scale = Float.parseFloat(data.scale);
        long maxBuyNums = (long) Float.parseFloat(data.single_limit_num);
        long defaultNums = (long) Float.parseFloat(data.default_buy_num);

        buyDialog.setUserDmoney("" + balanceCoins);
        // Counts in times become coin amounts: a default of 1 and a limit of 50 with timesUnit 10
        // give "10" and "500".
        buyDialog.setBuyInfo("" + defaultNums * timesUnit, "" + maxBuyNums * timesUnit, timesUnit);
    }

    @Override
    public void showBuyBeforeError(int code, String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showBuyBeforeMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showGoodsBuyInfo(GoodsBuyBean.GoodsBuyInfo info) {
        // On success the dialog closes, BuySuccessActivity receives the new record id and this
        // screen finishes.
        buyDialog.dismiss();
        Intent intent = new Intent(activity, BuySuccessActivity.class);
        intent.putExtra("id", info.id);
        startActivity(intent);
        finish();
    }

    @Override
    public void showBuyGoodsError(int code, String msg) {
        // Code 1010 shows the message and then opens order verify directly. Code 1028 opens a
        // prompt whose three views report back to OnDialogViewClick. Any other code only shows the
        // message.
        if (code == 1010) {
            ErrorToastUtils.show(activity, msg);
            goToOrderVerify();
        } else if (code == 1028) {
            promptDialog = new ActionDialog(activity, R.layout.dialog_prompt_new_users,
                    new int[]{R.id.tv_ok, R.id.tv_sure, R.id.iv_dialog_close});
            promptDialog.setListener(this);
            promptDialog.show();
        } else {
            ErrorToastUtils.show(activity, msg);
        }
    }

    /** 去订单确认兑换页前页 */
    private void goToOrderVerify() {
        GoodsInfoBean.Goods goods = goodsInfo.goods;
        ArrayList<GoodsInfoBean.BannerUrl> urlList = goodsInfo.banner;

        // Dismissing fires the scale-up listener before the next screen starts.
        buyDialog.dismiss();
        Intent intent = new Intent(activity, OrderVerifyActivity.class);
        // This derives the shortfall and the money amounts from the coin counts. For example,
        // totalCoins 100, balanceCoins 30, scale 10 and timesUnit 10 give coinNeed 70, needMoney
        // 7, totalMoney 10 and buyNum 10. The shortfall is rounded up to whole money; the other
        // divisions truncate toward zero.
        long needCoins = totalCoins - balanceCoins;
        long needMoney = (long) Math.ceil(needCoins / scale);
        long totalMoney = (long) (totalCoins / scale);
        long buyNumber = totalCoins / timesUnit;

        intent.putExtra("totalMoney", totalMoney + "");
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("buyNum", buyNumber + "");
        intent.putExtra("periodId", periodId);
        // Only the first banner URL is sent, and only when the list has one that is not null.
        if (null != urlList && urlList.size() >= 1) {
            GoodsInfoBean.BannerUrl bannerUrl = urlList.get(0);
            if (null != bannerUrl)
                intent.putExtra("goodsImg", bannerUrl.url);
        }
        intent.putExtra("goodsName", goods.name);

        intent.putExtra("totalCoins", totalCoins + "");
        intent.putExtra("balanceCoins", balanceCoins + "");
        intent.putExtra("needMoney", needMoney + "");
        intent.putExtra("timesUnit", timesUnit + "");
        intent.putExtra("coinNeed", needCoins + "");

        startActivity(intent);
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()) {
            // tv_ok returns to MainActivity and closes this screen, tv_sure goes on to order
            // verify with the amount last submitted, and the close icon only dismisses the prompt.
            case R.id.tv_ok :
                startActivity(new Intent(activity, MainActivity.class));
                finish();
                break;
            case R.id.tv_sure :
                promptDialog.dismiss();
                goToOrderVerify();
                break;
            case R.id.iv_dialog_close :
                promptDialog.dismiss();
                break;
            default :
                break;
        }
    }

    @Override
    public void showBuyGoodsMessage(String msg) {
        ErrorToastUtils.show(activity, msg);
    }

    @Override
    public void showUserAssets(UserAssetsBean.UserAssetsData data) {
        // Values arrive as decimal strings and are truncated, so "99.9" coins count as 99. They
        // take effect the next time the buy dialog opens.
        coinText = data.coin;
        coinBalance = (long) Float.parseFloat(coinText);
        giftCoins = (long) Float.parseFloat(data.gift_fresh_coin);
    }

    @Override
    public void showAssetsError(int code, String msg) {}

    @Override
    public void showAssetsMessage(String msg) {}

    @Override
    public void showWinner(WinnerBean.Winner data) {
        // A null winner leaves the layout unchanged. The labelled texts overwrite any texts set
        // from status "3" details.
        if (null != data) {
            showOwnerInfo(data.nickname, data.mobile, data.headimgurl, data.coin_amount);

            ownerPeriodView.setText("期号: " + data.period);
            ownerTimeView.setText("揭晓时间: " + TimeUtils.formatTime(data.reveal_time + "000"));
            ownerCodeView.setText("幸运号码: " + data.lucky_code);
            // Province and city are joined with no separator.
            ownerAddrView.setText(data.address.province + data.address.city);
        }
    }

    @Override
    public void showWinnerError(int code, String msg) {}

    @Override
    public void showWinnerMessage(String winMessage) {}

    @Override
    public void showBuyRecord(ProductBean.Products products) {
        // stime is in seconds, and appending "000" makes it milliseconds. The header texts update
        // on every page, though the record-time layout shows only on tab 1.
        String startTime = TimeUtils.formatTime(products.stime + "000");
        recordNumsView.setText("参与记录 (" + products.count + ")");
        startTimeView.setText(startTime + "开始");

        // Ends the list's loading state whether or not the page has rows.
        listView.stopLoading();

        ArrayList<ProductBean.ProductData> newList = products.list;
        int pageSize = products.pageSize;

        if (null != newList && newList.size() != 0) {
            // A short page ends paging: with pageSize 10, a page of 7 still appends its rows but
            // sets the end text. Load-more turns off here only once isLoadingMore is true;
            // otherwise the tab click compares the text with the literal "没有更多了".
            if (newList.size() < pageSize) {
                joinRecordLoadInfo = getString(R.string.load_no_info);
                if (isLoadingMore) {
                    listView.setLoadMoreEnable(false);
                    listView.setLoadInfo(joinRecordLoadInfo);
                }
            }

            // Rows are appended at the end. The adapter refreshes now only if tab 1 is showing;
            // otherwise the tab click hands it the list.
            joinRecordList.addAll(joinRecordList.size(), newList);
            if (tabIndex == 1) {
                goodsAdapter.setProducts(joinRecordList, 1);
                goodsAdapter.notifyDataSetChanged();
            }
        } else {
            joinRecordLoadInfo = getString(R.string.load_no_info);
            if (isLoadingMore) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(joinRecordLoadInfo);
            }
        }

        // Cleared after any successful response, with or without rows. That lets the tab-1 header
        // show and stops showGoodsInfo from fetching records again.
        isFirstLoad = false;
    }

    @Override
    public void showBuyRecordError(int code, String msg) {
        // A failure ends join-record paging just as an empty page does.
        listView.stopLoading();
        joinRecordLoadInfo = getString(R.string.load_no_info);
        if (isLoadingMore) {
            listView.setLoadMoreEnable(false);
            listView.setLoadInfo(joinRecordLoadInfo);
        }

        if (!isFirstLoad) {
            isFirstLoad = false;
        }
    }

    @Override
    public void showRecordMessage(String msg) {
        // Messages toast only during load-more, so first-load messages stay silent.
        listView.stopLoading();
        if (isLoadingMore) {
            ToastUtils.show(this, msg + "");
        }

        if (!isFirstLoad) {
            isFirstLoad = false;
        }
    }

    @Override
    public void showGallery(ProductBean.Products products) {
        // detailList is replaced by the response list, and the adapter is set to mode 0 without a
        // notify; tab 0 is the tab selected at start.
        detailList = products.list;
        goodsAdapter.setProducts(detailList, 0);
        listView.setLoadInfo("没有更多了");
    }

    @Override
    public void showRecordError(int code, String msg) {}

    @Override
    public void showGalleryMessage(String msg) {}

    @Override
    public void showWinList(ProductBean.Products products) {
        // Uses the same paging rules as showBuyRecord, applied to historyList and historyLoadInfo.
        listView.stopLoading();

        ArrayList<ProductBean.ProductData> newList = products.list;
        int pageSize = products.pageSize;

        if (null != newList && newList.size() != 0) {
            if (newList.size() < pageSize) {
                historyLoadInfo = getString(R.string.load_no_info);
                if (isLoadingMore) {
                    listView.setLoadMoreEnable(false);
                    listView.setLoadInfo(historyLoadInfo);
                }
            }

            historyList.addAll(historyList.size(), newList);
            if (tabIndex == 2) {
                goodsAdapter.setProducts(historyList, 2);
                goodsAdapter.notifyDataSetChanged();
            }
        } else {
            historyLoadInfo = getString(R.string.load_no_info);
            if (isLoadingMore) {
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(historyLoadInfo);
            }
        }
    }

    @Override
    public void showWinListError(int code, String msg) {
        listView.stopLoading();
        // A failure ends win-list paging just as an empty page does.
        historyLoadInfo = getString(R.string.load_no_info);
        if (isLoadingMore) {
            listView.setLoadMoreEnable(false);
            listView.setLoadInfo(historyLoadInfo);
        }
    }

    @Override
    public void showWinListMessage(String tipMessage) {
        listView.stopLoading();
        if (isLoadingMore) {
            ToastUtils.show(this, tipMessage + "");
        }
    }

    /** 初始化头部栏目 */
    private void initHeaderNavigator() {
        headerNavigator = new CommonNavigator(activity);
        // Adjust mode makes the three titles share the strip's width.
        headerNavigator.setAdjustMode(true);
        headerNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title is a colour-transition text inside a badge wrapper. Its click is
                // where tabs actually switch, since no ViewPager drives these navigators.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FED700"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(tabTitleList.get(position));
                simplePagerTitleView.getWidth();
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both navigators and the floating indicator are told the new position, so
                        // the two strips stay in step.
                        tabIndex = position;

                        headerNavigator.onPageSelected(position); headerNavigator.notifyDataSetChanged();
                        tabNavigator.onPageSelected(position); tabNavigator.notifyDataSetChanged();
                        tabIndicator.onPageSelected(position);

                        // Tab 0 has no paging, so load-more is off and the record-time header is
                        // hidden.
                        if (position == 0) {
                            listView.setLoadInfo("没有更多了");
                            recordTimeLayout.setVisibility(View.GONE);
                            listView.setLoadMoreEnable(false);

                            goodsAdapter.setProducts(detailList, 0);
                            goodsAdapter.notifyDataSetChanged();
                        } else if (position == 1) {
                            listView.setLoadInfo(joinRecordLoadInfo);
                            // The record-time header is shown only after the first join-record
                            // response, because showBuyRecord fills its texts.
                            if (isFirstLoad) {
                                recordTimeLayout.setVisibility(View.GONE);
                            } else {
                                recordTimeLayout.setVisibility(View.VISIBLE);
                            }

                            // Load-more is turned back on unless this tab's saved text is the
                            // literal end text.
                            if ("没有更多了".equals(joinRecordLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }

                            goodsAdapter.setProducts(joinRecordList, 1);
                            goodsAdapter.notifyDataSetChanged();
                        } else if (position == 2) {
                            // Tab 2 never shows the record-time header; paging follows the saved
                            // history text.
                            listView.setLoadInfo(historyLoadInfo);
                            recordTimeLayout.setVisibility(View.GONE);

                            if ("没有更多了".equals(historyLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }

                            goodsAdapter.setProducts(historyList, 2);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline uses the same colour as the selected title.
                indicator.setColors(Color.parseColor("#FED700"));
                indicator.setMode(0);
                return indicator;
            }
        });
        headerIndicator.setNavigator(headerNavigator);
    }

    /** 初始化顶部导航 */
    private void initTabNavigator() {
        tabNavigator = new CommonNavigator(activity);
        tabNavigator.setAdjustMode(true);
        tabNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FED700"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(tabTitleList.get(position));
                simplePagerTitleView.getWidth();
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tab clicks here update both navigators, like the header navigator's
                        // clicks; the tab and list handling below matches that navigator's.
                        tabIndex = position;

                        tabNavigator.onPageSelected(position); tabNavigator.notifyDataSetChanged();
                        headerNavigator.onPageSelected(position); headerNavigator.notifyDataSetChanged();

                        if (position == 0) {
                            listView.setLoadInfo("没有更多了");
                            listView.setLoadMoreEnable(false);
                            recordTimeLayout.setVisibility(View.GONE);

                            goodsAdapter.setProducts(detailList, 0);
                            goodsAdapter.notifyDataSetChanged();
                        } else if (position == 1) {
                            listView.setLoadInfo(joinRecordLoadInfo);
                            if (isFirstLoad) {
                                recordTimeLayout.setVisibility(View.GONE);
                            } else {
                                recordTimeLayout.setVisibility(View.VISIBLE);
                            }

                            if ("没有更多了".equals(joinRecordLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }

                            goodsAdapter.setProducts(joinRecordList, 1);
                            goodsAdapter.notifyDataSetChanged();
                        } else if (position == 2) {
                            listView.setLoadInfo(historyLoadInfo);
                            recordTimeLayout.setVisibility(View.GONE);

                            if ("没有更多了".equals(historyLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }

                            goodsAdapter.setProducts(historyList, 2);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FED700"));
                indicator.setMode(0);
                return indicator;
            }
        });

        // This navigator drives the floating strip that the scroll listener shows and hides.
        tabIndicator.setNavigator(tabNavigator);
    }
}
