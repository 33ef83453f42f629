/*
 * Builds a home screen with a banner header, a scrolling tip line, shortcut entries and three
 * tabbed goods lists that share one SmoothListView and one MainAdapter. initList asks
 * GoodsPresenter for all data, and the results come back through the MainDataCallback methods.
 * Each list callback either replaces its tab's list or appends to it, depending on the shared
 * refreshing flag, and it advances that tab's page counter. A tab row inside the list and a copy
 * in the top bar are kept on the same tab through the currentTab field. A scroll listener decides
 * when the top bar's tabs show and how opaque the title is. EventBus "refresh" events reload the
 * lists from page one.
 */
package com.dream.www.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dream.www.R;
import com.dream.www.adapter.MainAdapter;
import com.dream.www.bean.ActypeBean;
import com.dream.www.bean.BannerBean;
import com.dream.www.bean.EventBean;
import com.dream.www.bean.FirstChargeBean;
import com.dream.www.bean.MainBean;
import com.dream.www.customview.BannerView;
import com.dream.www.customview.Loading;
import com.dream.www.customview.SmoothListView.SmoothListView;
import com.dream.www.customview.TipView;
import com.dream.www.module.dmoney.RentActivity;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.main.presenter.GoodsPresenter;
import com.dream.www.module.main.callback.MainDataCallback;
import com.dream.www.module.more.CommonWebActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.more.GloryShareActivity;
import com.dream.www.module.product.GoodsDetailsActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.ColorUtils;
import com.dream.www.utils.DensityUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, banner, list-row and data callback, so every presenter result and every
 * tap lands on this single instance and its shared fields.
 */
public class MainPageFragment extends Fragment implements View.OnClickListener, MainAdapter.MainItemListener, BannerView.OnBannerItemClickListener, MainDataCallback {
    /**
     * The order here fixes the tab indexes that currentTab, the tab click handlers and onLoadMore
     * all switch on.
     */
    private static final String[] TAB_TITLES = new String[]{"人气", "十币区", "最近揭晓"};

    private List<String> tabList = Arrays.asList(TAB_TITLES);

    /**
     * Each tab's rows. A refresh replaces the reference with the list the callback received. A
     * load-more appends to it. The adapter only ever holds the list for currentTab.
     */
    private ArrayList<MainBean.MainlInfo> popularItems = new ArrayList<>();
    private ArrayList<MainBean.MainlInfo> coinItems = new ArrayList<>();
    private ArrayList<MainBean.MainlInfo> latestItems = new ArrayList<>();
    private ArrayList<BannerBean.BannerData> bannerList = new ArrayList<>();
    public int currentTab = 0;//0表示人气   1表示十币区    2表示最近揭晓

    /**
     * The next page each tab asks for. A refresh sets it to 2 because page 1 has just been loaded.
     * Each non-empty append adds one, so a refresh followed by one successful load-more leaves it
     * at 3.
     */
    private int popularPage = 1;
    private int coinPage = 1;
    private int latestPage = 1;
    /**
     * Footer text kept per tab, so switching tabs can restore it. The tab handlers compare it with
     * a literal to decide whether load-more stays on.
     */
    private String popularLoadInfo = "查看更多";
    private String coinLoadInfo = "查看更多";
    private String latestLoadInfo = "查看更多";
    /**
     * Gates the popup check in setUserVisibleHint.
     */
    private boolean popupPending = true;
    /**
     * Set while the top bar is showing. Once the header scrolls back into view, the stored tips
     * are handed to tipView one time and the flag is cleared.
     */
    private boolean tipPending = false;//true表示刷新消息列表 false表示不刷新消息列表
    /**
     * Chooses what the list callbacks do: true replaces a tab's list, false appends to it. It
     * starts false, so the first load in initList goes through the append branch.
     */
    private boolean refreshing = false;
    /**
     * A one-shot switch. After each refresh, onRevealFinished uses it to trigger exactly one extra
     * reload of the latest-reveal list.
     */
    private boolean autoLoad = true;
    /**
     * dp offset of the cached second child from the list top. It goes negative once that child
     * scrolls above the top edge, and updateTitleAlpha fades by it.
     */
    private int scrollOffset;
    /**
     * In dp. When the pinned tab row is farther than this from the top, the top bar's tabs are
     * hidden. The value is also subtracted from headerHeight in the fade formula.
     */
    private int scrollThreshold = 70;
    private int pinnedTop;
    /**
     * Replaced by the measured dp height of the second child on the first scroll update. Until
     * then 160 only feeds the fade formula.
     */
    private int headerHeight = 160;
    //滑动监听第三个控件的位置
    private int pinnedIndex = 2;
    //列表是否处于静止状态
    private boolean scrollIdle = true;
    /**
     * Once true, updateTitleAlpha keeps the title fully opaque until the scroll listener clears it
     * again.
     */
    private boolean titleOpaque = false;

    private LinearLayout guideLayout;
    private SmoothListView listView;
    private LinearLayout rentLayout;
    private LinearLayout problemLayout;
    private RelativeLayout titleLayout;

    /**
     * The latest tips, kept so the scroll listener can reapply them after the top bar hides.
     */
    private ArrayList<SpannableStringBuilder> tipList;
    private ImageView msgIcon;
    private ImageView floatButton;
    private BannerView banner;
    /**
     * Request parameters reused across calls and changed in place before each one. latestParams
     * carries only page and uid, with no type.
     */
    private Map<String, String> mainParams;
    private Map<String, String> coinParams;
    private Map<String, String> latestParams;
    private MagicIndicator topIndicator;
    private MagicIndicator magicIndicator;
    private MainAdapter adapter;
    private CommonNavigator tabNavigator;
    private CommonNavigator listNavigator;
    private LayoutInflater inflater;
    /**
     * Filled by showFirstCharge. Read when the floating button is tapped.
     */
    private FirstChargeBean.FirstChargeData firstCharge;
    private GoodsPresenter presenter;
    private UserPrefs preferences;
    private TipView tipView;
    private ImageView centerTitle;
    private View secondHeader;
    private View pinnedView;
    private LinearLayout shaidanLayout;
    private LinearLayout typeLayout;
    private Loading loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_one, container, false);
        // Registration happens here and is undone in onDestroy. Until then, onMessageEvent can
        // fire at any time.
        EventBus.getDefault().register(this);

        this.inflater = inflater;
        listView = (SmoothListView) v.findViewById(R.id.gridView);
        topIndicator = (MagicIndicator) v.findViewById(R.id.indicator);
        titleLayout = (RelativeLayout) v.findViewById(R.id.layout_title);
        centerTitle = (ImageView) v.findViewById(R.id.tv_center_title);
        msgIcon = (ImageView) v.findViewById(R.id.iv_msg);
        floatButton = (ImageView) v.findViewById(R.id.iv_btn);
        // Created before initList, because initList shows it straight away.
        loadingView = new Loading(getActivity());

        // Must run before initList. initList attaches listeners to header views, such as
        // rentLayout and banner, that only initHeaders looks up.
        initHeaders();
        initList();

        return v;
    }

    private void initHeaders() {
        // Places the floating button bottom-right, 200 px above the bottom, until showFirstCharge
        // replaces these params.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.bottomMargin = 200;
        floatButton.setLayoutParams(lp);
        // Inflated with no parent, because these views become list headers rather than children of
        // a layout.
        View bannerHeader = inflater.inflate(R.layout.item_main_header, null);
        View tabHeader = inflater.inflate(R.layout.item_main_hearder1, null);
        banner = (BannerView) bannerHeader.findViewById(R.id.banner);
        tipView = (TipView) bannerHeader.findViewById(R.id.tv_msg);
        rentLayout = (LinearLayout) bannerHeader.findViewById(R.id.llay_rent_money);
        problemLayout = (LinearLayout) bannerHeader.findViewById(R.id.llay_common_problem);
        guideLayout = (LinearLayout) bannerHeader.findViewById(R.id.llay_xinshou);
        shaidanLayout = (LinearLayout) bannerHeader.findViewById(R.id.llay_shaidan);
        typeLayout = (LinearLayout) bannerHeader.findViewById(R.id.llay_tpye);
        magicIndicator = (MagicIndicator) tabHeader.findViewById(R.id.magic_indicator);

        // Both navigators are set up before the headers are added to the list.
        initTopTabs();
        initListTabs();

        // The banner header is added before the tab header. The row offset in onItemClick and
        // pinnedIndex in the scroll listener rely on these header positions.
        listView.addHeaderView(bannerHeader);
        listView.addHeaderView(tabHeader);
    }

    private void initList() {
        presenter = new GoodsPresenter(getActivity(), this);
        preferences = UserPrefs.getInstance(getActivity());
        loadingView.show();
        // The stored user id. When it is empty, no uid is added to any request.
        String uuid = preferences.getString("id");
        mainParams = new HashMap<>();
        coinParams = new HashMap<>();
        latestParams = new HashMap<>();
        // type "1" requests the popular tab and "2" the ten-coin tab. Both start at the page
        // counters, which are 1 here.
        mainParams.put("type", "1");
        mainParams.put("page", popularPage + "");
        coinParams.put("type", "2");
        coinParams.put("page", coinPage + "");
        // Header data (type info, banners, first-charge button, tips) is requested with no
        // parameters.
        presenter.loadActype(null);
        presenter.loadBanner(null);
        presenter.loadFirstCharge(null);
        presenter.loadAnnouncements(null);
        if (!TextUtils.isEmpty(uuid)) {
            mainParams.put("uid", uuid);
            coinParams.put("uid", uuid);
            latestParams.put("uid", uuid);
        }
        // The three requests fill the three tabs. latestParams is not sent here; loadReveals gets
        // null.
        presenter.loadGoods(mainParams);
        presenter.loadMoreGoods(coinParams);
        presenter.loadReveals(null);
        rentLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        shaidanLayout.setOnClickListener(this);
        msgIcon.setOnClickListener(this);
        floatButton.setOnClickListener(this);
        banner.setOnBannerItemClickListener(this);

        adapter = new MainAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the latest tab opens details from a row click; the other tabs use
                // onBuyClick. A tap on one of the three header rows opens nothing.
                if (currentTab == 2 && position >= 3) {
                    // Maps the list row to an index in latestItems. For example, row 3 becomes
                    // item 0 and row 5 becomes item 2.
                    MainBean.MainlInfo bean = latestItems.get(position - 3);
                    Intent i = new Intent(getActivity(), GoodsDetailsActivity.class);
                    i.putExtra("goods_id", bean.goods_id);
                    i.putExtra("id", bean.id);
                    startActivity(i);
                }
            }
        });
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(new SmoothListView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Makes the callbacks replace the lists instead of appending, and re-arms the
                // one-shot reveal reload in onRevealFinished.
                refreshing = true;
                autoLoad = true;
                // Both paged tabs restart at page 1. The latest list is reloaded with null, and
                // the tips are reloaded too. Banners are not.
                mainParams.put("page", "1");
                coinParams.put("page", "1");
                presenter.loadGoods(mainParams);
                presenter.loadMoreGoods(coinParams);
                presenter.loadReveals(null);
                presenter.loadAnnouncements(null);
            }

            @Override
            public void onLoadMore() {
                // Clearing the flag makes the answering callback append. Only the tab on screen is
                // asked for its next page, using that tab's own counter.
                refreshing = false;
                if (currentTab == 0) {
                    mainParams.put("page", popularPage + "");
                    presenter.loadGoods(mainParams);
                } else if (currentTab == 1) {
                    coinParams.put("page", coinPage + "");
                    presenter.loadMoreGoods(coinParams);
                } else if (currentTab == 2) {
                    // Load-more on the latest tab only runs once it already has rows. With an
                    // empty list it just shows a toast.
                    if (latestItems.size() > 0) {
                        latestParams.put("page", latestPage + "");
                        presenter.loadReveals(latestParams);
                    } else {
                        ToastUtils.show(getActivity(), "没有更多数据了");
                    }
                }
            }
        });
        //设置滚动监听
        listView.setOnScrollListener(new SmoothListView.SmoothScrollListener() {
            @Override
            public void onSmoothScroll(View scrolledView) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Recorded so onScroll can skip work while the list is at rest.
                scrollIdle = ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // At rest with the second child above the top, nothing is recalculated, so the
                // title keeps its current look.
                if (scrollIdle) {
                    if (scrollOffset < 0) {
                        return;
                    }
                }
                //初始化第二个控件
                if (secondHeader == null) {
                    // Cached once, as whichever child is second at that moment. Later passes read
                    // the same View's position.
                    secondHeader = listView.getChildAt(1);
                }
                //更新第二个控件距离顶部高度距离
                if (secondHeader != null) {
                    // Converted to dp, so the comparisons with 60 and 70 in this class are in dp.
                    scrollOffset = DensityUtils.px2dp(getActivity(), secondHeader.getTop());
                    //更新控件高度
                    headerHeight = DensityUtils.px2dp(getActivity(), secondHeader.getHeight());
                }
                //初始化第三个控件
                if (pinnedView == null) {
                    // Turns list position 2 into a child index. With first visible item 0 this is
                    // child 2, and with first visible item 1 it is child 1. If first visible is
                    // above 2 the index is negative, getChildAt returns null, and the caching is
                    // tried again on a later scroll.
                    pinnedView = listView.getChildAt(pinnedIndex - firstVisibleItem);
                }
                //更新第三个控件距离顶部的高度
                if (pinnedView != null) {
                    pinnedTop = DensityUtils.px2dp(getActivity(), pinnedView.getTop());
                }
                //如果第三个控件距离顶部大于阈值则隐藏顶部指示器
                if (pinnedTop > scrollThreshold && firstVisibleItem <= pinnedIndex) {
                    titleOpaque = false;
                    topIndicator.setVisibility(View.GONE);
                    if (tipPending) {
                        tipView.setTipList(tipList);
                        tipView.invalidate();
                        tipPending = false;
                    }
                } else {
                    // The pinned row has reached the top area. The top bar's tabs take over, and
                    // the tips are marked for reapplying when the header returns.
                    titleOpaque = true;
                    topIndicator.setVisibility(View.VISIBLE);
                    tipPending = true;
                }

                updateTitleAlpha();
            }
        });
    }

    @Override
    public void onBannerItemClick(int currentPosition) {
        // currentPosition indexes bannerList, whose order matches the image URL list built in
        // showBannerLists. Type "3" opens goods details; any other type opens the banner URL in a
        // web page.
        BannerBean.BannerData data = bannerList.get(currentPosition);
        if ("3".equals(data.type)) {
            Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("goods_id", data.goods_id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CookieWebActivity.class);
            intent.putExtra("url", data.url);
            intent.putExtra("frommain", "frommain");
            startActivity(intent);
        }
    }

    /**
     * Fades the title bar in two ranges of scrollOffset. Above zero, the whole bar fades out over
     * 60 dp: an offset of 30 gives alpha 0.5, and 60 or more gives 0.
     */
    private void updateTitleAlpha() {
        Float alpha = 0.0f;
        if (scrollOffset > 0) {
            alpha = (1 - scrollOffset * 1.0f / 60);
            alpha = alpha < 0 ? 0 : alpha;
            titleLayout.setAlpha(alpha);
            centerTitle.setAlpha(0.0f);
        } else {
            // At or below zero, the centre title fades in over (headerHeight minus threshold) dp.
            // With a height of 160 the range is 90, so an offset of -45 gives 0.5. The result is
            // clamped to 0 to 1.
            alpha = (Math.abs(scrollOffset) * 1.0f / (headerHeight - scrollThreshold));
            alpha = alpha < 0 ? 0 : alpha;
            alpha = alpha > 1 ? 1 : alpha;
            titleLayout.setAlpha(1.0f);
            centerTitle.setAlpha(alpha);
            // At full alpha, or once titleOpaque is set, the background becomes solid baseColor.
            // Otherwise it is blended between the two colours by alpha.
            if (alpha >= 1 || titleOpaque) {
                alpha = 1.0f;
                titleOpaque = true;
                centerTitle.setAlpha(alpha);
                titleLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.baseColor));
            } else {
                centerTitle.setAlpha(alpha);
                titleLayout.setBackgroundColor(ColorUtils.blendColor(getActivity(), alpha, R.color.translate, R.color.baseColor));
            }
        }
    }


    /**
     * MAIN delivers the event on the UI thread, so the list and adapter can be touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        // Works like pull-to-refresh for the three lists, but it re-reads the user id first so a
        // fresh login adds uid. Tips are not reloaded here.
        if ("refresh".equals(event.flag)) {
            String uuid = preferences.getString("id");
            refreshing = true;
            autoLoad = true;
            mainParams.put("page", "1");
            coinParams.put("page", "1");
            if (!TextUtils.isEmpty(uuid)) {
                mainParams.put("uid", uuid);
                coinParams.put("uid", uuid);
            }
            presenter.loadGoods(mainParams);
            presenter.loadMoreGoods(coinParams);
            presenter.loadReveals(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking. It pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("FindPageFragment");
        boolean isRegister = preferences.getBoolean("is_register");
        boolean isShowBuy = preferences.getBoolean("is_show_buy");

        // Both flags are cleared before the popup opens, so it is shown once per registration.
        if (isRegister && isShowBuy) {
            preferences.putBoolean("is_register", false);
            preferences.putBoolean("is_show_buy", false);
            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
            intent.putExtra("url", "https://m.shop.example/index/partakePopup");
            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only is_register is checked here, unlike onResume, which needs both flags. preferences
        // is assigned in initList, so a call made before the view exists throws here and the catch
        // absorbs it.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && popupPending) {
            try {
                boolean isRegister = preferences.getBoolean("is_register");
                if (isRegister) {
                    preferences.putBoolean("is_show_buy", false);
                    preferences.putBoolean("is_register", false);
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("url", "https://m.shop.example/index/partakePopup");
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPageFragment");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_msg:
                // Logged-in users open the message page and an analytics event is recorded. Others
                // go to login with a jump_type naming where to continue.
                String id = preferences.getString("id");
                if (!TextUtils.isEmpty(id)) {
                    AnalyticsUtils.onEvent(getActivity(), AnalyticsUtils.MESSAGE_CLICK);
                    intent = new Intent(getActivity(), CookieWebActivity.class);
                    intent.putExtra("url", "https://m.shop.example/message/index");
                    startActivity(intent);

                } else {
                    intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    intent.putExtra("jump_type", "MyMsg");
                    startActivity(intent);
                }
                break;
            case R.id.llay_rent_money:
                // Same login gate as the message icon. Without a user id, login opens with the
                // "RentMoney" jump target.
                String uuid = preferences.getString("id");
                if (!TextUtils.isEmpty(uuid)) {
                    intent = new Intent(getActivity(), RentActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    intent.putExtra("frommain", "frommain");
                    intent.putExtra("jump_type", "RentMoney");
                    startActivity(intent);
                }
                break;
            case R.id.llay_common_problem:
                intent = new Intent(getActivity(), CookieWebActivity.class);
                intent.putExtra("url", "https://m.shop.example/help/index");
                startActivity(intent);
                break;
            case R.id.iv_btn:
                // The action depends on the first-charge type: "1" opens its URL, "3" opens goods
                // details, and any other type does nothing.
                String type = firstCharge.type;
                if ("1".equals(type)) {
                    Intent chargeIntent = new Intent(getActivity(), CookieWebActivity.class);
                    chargeIntent.putExtra("url", firstCharge.url);
                    chargeIntent.putExtra("frommain", "frommain");
                    startActivity(chargeIntent);
                } else if ("3".equals(type)) {
                    Intent chargeIntent = new Intent(getActivity(), GoodsDetailsActivity.class);
                    chargeIntent.putExtra("goods_id", firstCharge.goods_id);
                    startActivity(chargeIntent);
                }
                break;
            case R.id.llay_shaidan:
                startActivity(new Intent(getActivity(), GloryShareActivity.class));
                break;
            case R.id.llay_xinshou:
                intent = new Intent(getActivity(), CookieWebActivity.class);
                intent.putExtra("url", "https://m.shop.example/h5/guide");
                startActivity(intent);
            default:
                break;
        }
    }

    @Override
    public void onRevealFinished() {
        // Runs only once per arming. Setting refreshing makes the reveal reload replace the latest
        // list instead of appending to it.
        if (autoLoad) {
            autoLoad = false;
            refreshing = true;
            presenter.loadReveals(null);
        }
    }

    @Override
    public void onBuyClick(int position) {
        // position indexes the popular or coin list, depending on the tab. The latest tab is
        // handled by the row click listener instead.
        if (currentTab == 0) {
            MainBean.MainlInfo bean = popularItems.get(position);
            Intent i = new Intent(getActivity(), GoodsDetailsActivity.class);
            i.putExtra("goods_id", bean.goods_id);
            i.putExtra("id", bean.id);
            startActivity(i);
        } else if (currentTab == 1) {
            MainBean.MainlInfo bean = coinItems.get(position);
            Intent i = new Intent(getActivity(), GoodsDetailsActivity.class);
            i.putExtra("goods_id", bean.goods_id);
            i.putExtra("id", bean.id);
            startActivity(i);
        }
    }

    @Override
    public void showMainList(ArrayList<MainBean.MainlInfo> list) {
        // Each list callback first hides the startup loading dialog, whichever request answers
        // first.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        // Refresh mode takes the received list as the new popular list. The adapter changes only
        // if the popular tab is on screen; otherwise the tab handlers show it later.
        if (refreshing) {
            listView.stopRefresh();
            popularItems = list;
            popularPage = 2;
            popularLoadInfo = getString(R.string.load_info);
            listView.setLoadMoreEnable(true);
            listView.setLoadInfo(popularLoadInfo);

            if (currentTab == 0) {
                adapter.setData(popularItems, 0);
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.stopLoadMore();
            // In append mode, a null or empty page means the end: load-more is switched off and
            // the footer says so for this tab.
            if (list == null || list.size() == 0) {
                popularLoadInfo = getString(R.string.load_no_info);
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(popularLoadInfo);
            } else {
                // Appends and shows the rows. At startup the page goes from 1 to 2, so the next
                // load-more asks for page 2.
                popularItems.addAll(popularItems.size(), list);
                adapter.setData(popularItems, 0);
                adapter.notifyDataSetChanged();
                popularPage++;
            }
        }
    }

    @Override
    public void showSecondList(ArrayList<MainBean.MainlInfo> list) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }

        if (refreshing) {
            listView.stopRefresh();
            // Same replace step as the popular tab, for the ten-coin list, with a redraw only when
            // tab 1 is showing.
            coinItems = list;
            coinPage = 2;
            coinLoadInfo = getString(R.string.load_info);
            listView.setLoadMoreEnable(true);
            listView.setLoadInfo(coinLoadInfo);

            if (currentTab == 1) {
                adapter.setData(coinItems, 0);
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.stopLoadMore();
            if (list == null || list.size() == 0) {
                coinLoadInfo = getString(R.string.load_no_info);
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(coinLoadInfo);
            } else {
                coinItems.addAll(coinItems.size(), list);
                // At startup coinPage is 1, so this first page is appended without taking over the
                // adapter. The popular rows stay on screen and the counter becomes 2.
                if (coinPage != 1) {
                    adapter.setData(coinItems, 0);
                    adapter.notifyDataSetChanged();
                }
                coinPage++;
            }
        }
    }

    @Override
    public void showRefreshList(ArrayList<MainBean.MainlInfo> list) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }

        if (refreshing) {
            listView.stopRefresh();
            // Refresh mode for the latest-reveal list, which the adapter shows in data mode 1.
            latestItems = list;
            latestPage = 2;
            latestLoadInfo = getString(R.string.load_info);
            listView.setLoadMoreEnable(true);
            listView.setLoadInfo(latestLoadInfo);

            if (currentTab == 2) {
                adapter.setData(latestItems, 1);
                // The latest tab uses data mode 1, unlike the other two tabs, and its refreshed
                // rows recompute the reveal countdown target.
                adapter.setTimerPending(true);
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.stopLoadMore();
            if (list == null || list.size() == 0) {
                latestLoadInfo = getString(R.string.load_no_info);
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(latestLoadInfo);
            } else {
                latestItems.addAll(latestItems.size(), list);
                // As with the coin tab, a page-1 append at startup fills latestItems without
                // switching the adapter.
                if (latestPage != 1) {
                    adapter.setData(latestItems, 1);
                    adapter.notifyDataSetChanged();
                }
                latestPage++;
            }
        }
    }

    @Override
    public void showMoreNotices(ArrayList<SpannableStringBuilder> list) {
        // Kept so the scroll listener can hand the same tips to tipView again later.
        tipList = list;
        tipView.setTipList(tipList);
        tipView.invalidate();
    }

    @Override
    public void showBannerLists(BannerBean.BannerLists lists) {
        // The type row becomes visible once banner data arrives. shipper_isopen "0" hides the
        // share entry, "1" shows it, and any other value leaves it as it was.
        typeLayout.setVisibility(View.VISIBLE);
        String isOpen = lists.shipper_isopen;
        if ("0".equals(isOpen)) {
            shaidanLayout.setVisibility(View.GONE);
        } else if ("1".equals(isOpen)) {
            shaidanLayout.setVisibility(View.VISIBLE);
        }
        bannerList = lists.list;
        ArrayList<String> imageUrls = new ArrayList<>();

        // The image URLs follow bannerList order, so a banner index in onBannerItemClick finds the
        // matching entry.
        for (BannerBean.BannerData bean : bannerList) {
            imageUrls.add(bean.img);
        }
        banner.setImageUrls(imageUrls);
        String phone = lists.phone;
        // Stores the service number both as given and with dashes removed, so "12-34" is also
        // stored as "1234". Built-in defaults are used when the number is empty.
        if (!TextUtils.isEmpty(phone)) {
            preferences.putString("service_num", phone);
            String numberStr = phone.replace("-", "");
            preferences.putString("service_tel", numberStr);
        } else {
            preferences.putString("service_num", "400-123-4567");
            preferences.putString("service_tel", "4001234567");
        }
    }


    @Override
    public void showFirstCharge(FirstChargeBean.FirstChargeData data) {
        // Null data leaves the button and firstCharge unchanged, so the button keeps its initial
        // placement.
        if (data != null) {
            // Declared final outside the Glide target so the anonymous class can reuse it once the
            // bitmap is ready.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            firstCharge = data;
            Glide.with(getActivity())
                    .load(data.img)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            showBitmap(resource, glideAnimation);
                        }

                        private void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Gives the button a 180 px square 300 px above the bottom, replacing
                            // the initial 200 px margin. FIT_XY stretches the image to that
                            // square.
                            lp.width = 180;
                            lp.height = 180;
                            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            lp.bottomMargin = 300;
                            floatButton.setLayoutParams(lp);
                            floatButton.setScaleType(ImageView.ScaleType.FIT_XY);
                            floatButton.setImageBitmap(resource);
                        }
                    });
        }
    }

    @Override
    public void showError(int code, String msg) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        // A refresh only ends the spinner. In load-more mode, code 200 is treated as the end of
        // data and switches off load-more with the popular tab's footer.
        if (refreshing) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
            if (code == 200) {
                popularLoadInfo = getString(R.string.load_no_info);
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(popularLoadInfo);
            }
        }
    }

    @Override
    public void showFailure(int code, String msg) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }

        // Same handling as showError, but it sets the ten-coin tab's footer.
        if (refreshing) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
            if (code == 200) {
                coinLoadInfo = getString(R.string.load_no_info);
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(coinLoadInfo);
            }
        }
    }

    @Override
    public void showRefreshError(int code, String msg) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }

        // Same handling as showError, but it sets the latest tab's footer.
        if (refreshing) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
            if (code == 200) {
                latestLoadInfo = getString(R.string.load_no_info);
                listView.setLoadMoreEnable(false);
                listView.setLoadInfo(latestLoadInfo);
            }
        }
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void showCodeError(int code, String msg) {

    }

    @Override
    public void showMoreError(int code, String msg) {

    }

    @Override
    public void showMessage(String msg) {
        // Ends both the refresh and load-more spinners, whichever mode is active.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    public void showFailureMessage(String msg) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        if (refreshing) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void showRefreshMessage(String msg) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        if (refreshing) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * These message callbacks change no view.
     */
    @Override
    public void showCodeMessage(String msg) {

    }

    @Override
    public void showMoreMessage(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * The type result requested in initList arrives here and changes nothing on screen.
     */
    @Override
    public void showActype(ActypeBean.ActypeData data) {

    }

    private void initListTabs() {
        listNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the three titles across the full width.
        listNavigator.setAdjustMode(true);
        listNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Titles are grey when not selected and yellow when selected, matching the line
                // indicator's colour.
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FED700"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(tabList.get(index));
                simplePagerTitleView.getWidth();
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set first, because onItemClick, onBuyClick and onLoadMore all read
                        // currentTab.
                        currentTab = index;
                        // Both navigators are kept in step on each tap.
                        listNavigator.onPageSelected(index);
                        listNavigator.notifyDataSetChanged();
                        tabNavigator.onPageSelected(index);
                        tabNavigator.notifyDataSetChanged();
                        // This handler also moves the top bar's indicator, so both tab rows show
                        // the same tab.
                        topIndicator.onPageSelected(index);
                        if (index == 0) {
                            // A footer saying there is no more data keeps load-more off for this
                            // tab. Then the tab's footer text and rows are swapped into the shared
                            // list.
                            if ("没有更多了".equals(popularLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }
                            listView.setLoadInfo(popularLoadInfo);
                            adapter.setData(popularItems, 0);
                            adapter.notifyDataSetChanged();

                        } else if (index == 1) {
                            if ("没有更多了".equals(coinLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }
                            listView.setLoadInfo(coinLoadInfo);
                            adapter.setData(coinItems, 0);
                            adapter.notifyDataSetChanged();
                            // Switching to the ten-coin tab also scrolls the list to position 1.
                            listView.smoothScrollToPosition(1);

                        } else if (index == 2) {
                            if ("没有更多了".equals(latestLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }
                            listView.setLoadInfo(latestLoadInfo);
                            // The latest tab is shown in data mode 1, like showRefreshList does.
                            adapter.setData(latestItems, 1);
                            adapter.notifyDataSetChanged();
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
        // Attached to the tab row inside the list header, not to the top bar.
        magicIndicator.setNavigator(listNavigator);
    }

    /**
     * Tabs in the top bar shown once the list header scrolls away. It must run before
     * initListTabs only because both tap handlers use both navigator fields.
     */
    private void initTopTabs() {
        tabNavigator = new CommonNavigator(getActivity());
        tabNavigator.setAdjustMode(true);
        tabNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FED700"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(tabList.get(index));
                simplePagerTitleView.getWidth();
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tabNavigator drives topIndicator, so updating both navigators keeps both
                        // rows on the same tab.
                        currentTab = index;
                        tabNavigator.onPageSelected(index);
                        tabNavigator.notifyDataSetChanged();
                        listNavigator.onPageSelected(index);
                        listNavigator.notifyDataSetChanged();
                        if (index == 0) {
                            if ("没有更多了".equals(popularLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }
                            listView.setLoadInfo(popularLoadInfo);
                            adapter.setData(popularItems, 0);
                            adapter.notifyDataSetChanged();

                        } else if (index == 1) {
                            if ("没有更多了".equals(coinLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }
                            listView.setLoadInfo(coinLoadInfo);
                            adapter.setData(coinItems, 0);
                            adapter.notifyDataSetChanged();
                            // Scrolls to position 1, as the list-header handler does for the
                            // ten-coin tab.
                            listView.smoothScrollToPosition(1);

                        } else if (index == 2) {
                            if ("没有更多了".equals(latestLoadInfo)) {
                                listView.setLoadMoreEnable(false);
                            } else {
                                listView.setLoadMoreEnable(true);
                            }
                            listView.setLoadInfo(latestLoadInfo);
                            adapter.setData(latestItems, 1);
                            adapter.notifyDataSetChanged();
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
        // Attached to the top bar's indicator, which the scroll listener shows and hides.
        topIndicator.setNavigator(tabNavigator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so no events reach this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
