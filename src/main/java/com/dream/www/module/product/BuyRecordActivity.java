/*
 * Shows the purchase-record screen as four BuyRecordFragment pages in a ViewPager, one per status
 * tab, with a MagicIndicator tab bar bound to the pager. Each fragment receives its tab index as
 * the string argument "type", so page 0 is 全部 and page 2 is 待揭晓. The intent's "index" extra picks
 * the starting page. A non-empty "push" extra changes how the screen is left: the title area and
 * the back key then open MainActivity before finishing. The activity registers itself with
 * AppManager when it is created.
 */
package com.dream.www.module.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dream.www.R;
import com.dream.www.adapter.MainPageAdapter;
import com.dream.www.commons.AppManager;
import com.dream.www.module.main.MainActivity;
import com.dream.www.utils.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

//我的梦想界面
public class BuyRecordActivity extends FragmentActivity {

    private LinearLayout layoutLeftTitle;
    private MagicIndicator indicator;

    /**
     * Holds this activity for the anonymous listeners, which need it to build Intents.
     */
    private BuyRecordActivity activity;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private MainPageAdapter adapter;
    /**
     * The order here is the page order, and each fragment's "type" is its position in this array.
     */
    private static final String[] TITLES = {"全部", "进行中", "待揭晓", "已揭晓"};
    private List<String> titles = Arrays.asList(TITLES);
    private UserPrefs prefs;
    private String pushExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        prefs = UserPrefs.getInstance(this);
        AppManager.getInstance().addActivity(this);
        initViews();
        initData();
        // pushExtra must be read before the listeners are bound, since both the title click and
        // onKeyDown branch on it.
        readPushExtra();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_buyrecord);
        viewPager = findViewById(R.id.vp);
        layoutLeftTitle = (LinearLayout) findViewById(R.id.llayout_left_title);
        indicator = findViewById(R.id.magic_indicator);

        // One fragment per title, so tabs and pages stay in step.
        for (int i = 0; i < TITLES.length; i++) {
            BuyRecordFragment fragment = new BuyRecordFragment();
            Bundle bundle = new Bundle();
            // type is the tab index as a string; for example "2" is the 待揭晓 page. The fragment
            // sends it as the request's type and checks it in onCountdownFinish.
            bundle.putString("type", i + "");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Defaults to 0 (全部) when the extra is missing. It is applied only after initIndicator
        // binds the indicator, so the tab bar follows the jump.
        int index = getIntent().getIntExtra("index", 0);
        adapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        // A limit of 4 keeps every other page alive, so switching tabs does not destroy fragment
        // views and rerun their first load.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        initIndicator();
        viewPager.setCurrentItem(index);
    }

    private void initData() {

    }

    private void readPushExtra(){
        pushExtra = getIntent().getStringExtra("push");
    }

    private void bindListeners() {
        layoutLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a push launch opens MainActivity first. A normal launch just finishes and
                // returns to the previous screen.
                if (!TextUtils.isEmpty(pushExtra)){
                    startActivity(new Intent(activity, MainActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a push launch the activity opens MainActivity and finishes itself. super.onKeyDown
        // still runs afterwards, and for a normal launch it performs the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(pushExtra)){
                startActivity(new Intent(activity,MainActivity.class));
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode shares the bar width evenly among the four titles instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title is wrapped in a BadgePagerTitleView, though no badge is set on it
                // here.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#323232"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FED700"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.getWidth();
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false switches pages without the scroll animation.
                        viewPager.setCurrentItem(position, false);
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
        indicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the
        // highlighted tab and line follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
