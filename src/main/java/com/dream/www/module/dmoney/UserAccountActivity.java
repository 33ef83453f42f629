/*
 * Shows two swipeable tabs, each a UserAccountFragment built with a "type" argument of "coin" or
 * "deposit", under a MagicIndicator title strip bound to the same ViewPager. onCreate runs
 * initViews first, because initPager and initListeners use the views it looks up. The "push"
 * intent extra controls how the screen is left. When it is non-empty, both the title-bar back area
 * and the hardware back key open MainActivity before finishing. A non-empty "type" extra opens the
 * second tab instead of the first.
 */
package com.dream.www.module.dmoney;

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
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class UserAccountActivity extends FragmentActivity {

    private MagicIndicator magicIndicator;
    /**
     * Tab order here must match the order in which initPager adds fragments: index 0 is the coin
     * page and index 1 the deposit page, because tapping title i selects pager item i.
     */
    private static final String[] TITLES = new String[]{"梦想币详情", "押金明细"};
    /**
     * A fixed-size list backed by TITLES; getCount reports its size, 2, as the number of tab
     * titles.
     */
    private List<String> tabTitles = Arrays.asList(TITLES);

    private ViewPager viewPager;
    private MainPageAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Context context;
    private LinearLayout leftTitleLayout;
    /**
     * Set from the "push" intent extra in initPager. Null or empty means a plain exit, and any
     * other value routes back actions to MainActivity; both listeners read it when the event
     * happens.
     */
    private String pushExtra;
    private UserPrefs prefHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        prefHelper = UserPrefs.getInstance(this);
        AppManager.getInstance().addActivity(this);
        initViews();
        initData();
        initPager();
        initListeners();
    }

    private void initViews() {
        // setContentView must come first, or the findViewById calls below return null.
        setContentView(R.layout.activity_useraccount);
        viewPager = (ViewPager) findViewById(R.id.vp);
        leftTitleLayout = (LinearLayout) findViewById(R.id.llayout_left_title);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    private void initData() {

    }

    private void initPager() {
        // Stored in a field because the title-bar listener and onKeyDown check it long after this
        // method returns.
        pushExtra = this.getIntent().getStringExtra("push");
        String pushJumpType = getIntent().getStringExtra("type");

        // Both pages use one fragment class and differ only in the "type" argument, which
        // UserAccountFragment reads in onCreateView to choose its requests and header texts.
        UserAccountFragment coinFragment = new UserAccountFragment();
        Bundle args = new Bundle();
        args.putString("type", "coin");
        coinFragment.setArguments(args);

        UserAccountFragment rentDepositFragment = new UserAccountFragment();
        Bundle rentArgs = new Bundle();
        rentArgs.putString("type", "deposit");
        rentDepositFragment.setArguments(rentArgs);

        fragments.add(coinFragment);
        fragments.add(rentDepositFragment);

        pagerAdapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound before the optional jump below, so its page listener sees that
        // selection and the title strip follows it.
        initIndicator();

        // Only emptiness is checked, so any non-empty "type" value, e.g. "deposit" or "x", selects
        // index 1, the deposit page.
        if (!TextUtils.isEmpty(pushJumpType)) {
            viewPager.setCurrentItem(1);
        }
    }

    private void initListeners() {
        leftTitleLayout.setOnClickListener((View view) -> {
            // When opened from a push, MainActivity is started before this screen finishes, so
            // closing it leads to the main screen.
            if (!TextUtils.isEmpty(pushExtra)) {
                startActivity(new Intent(context, MainActivity.class));
            }
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with a non-empty push extra is intercepted; every other key, and back
        // without the extra, gets the default FragmentActivity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(pushExtra)) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is a colour-transition text view wrapped in a BadgePagerTitleView;
                // its colour blends between #333333 and #FED700 as the pager scrolls between tabs.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FED700"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.getWidth();
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each listener keeps its own tab position; tapping
                        // title 1 shows the deposit page.
                        viewPager.setCurrentItem(index);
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
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line and title
        // colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
