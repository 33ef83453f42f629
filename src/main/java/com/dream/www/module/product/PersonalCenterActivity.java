/*
 * Shows another user's profile header above three tabbed record lists. initViews finds the views;
 * initListeners then reads the avatar URL, name, id and cid from the launching Intent. It packs
 * them into one Bundle that all three fragments get, loads the fragments into the ViewPager
 * through MainPageAdapter, and builds the tab strip. The tab strip and the pager are bound
 * together, so swiping and tapping keep the same page selected.
 */
package com.dream.www.module.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.adapter.MainPageAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.commons.GlideCircleTransform;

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

public class PersonalCenterActivity extends BaseActivity {

    private ImageView userLogo;
    private TextView userName,userId;

    private List<Fragment> fragments = new ArrayList<>();
    private MainPageAdapter mainAdapter;
    private ViewPager viewPager;

    private MagicIndicator magicIndicator;

    /**
     * Tab order must match the order the fragments are added in initListeners, because tab
     * position i selects pager page i.
     */
    private final static String[] tabTitles = new String[]{"参与记录", "幸运记录", "晒单分享"};

    private List<String> tabTitleList = Arrays.asList(tabTitles);

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_personalcenter);
        setTitle("Ta的个人中心");
        userLogo = (ImageView) findViewById(R.id.iv_user_logo);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userId = (TextView) findViewById(R.id.tv_user_id);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // With three pages, a limit of 3 keeps every fragment alive. Switching tabs then does not
        // recreate a fragment and rerun its load request.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        //2，获取数据
        Intent intent = getIntent();
        String headimgurl =  intent.getStringExtra("headimgurl");
        String name = intent.getStringExtra("name");
        String id = intent.getStringExtra("id");
        String cid = intent.getStringExtra("cid");

        // The same Bundle instance becomes the arguments of all three fragments.
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putString("headimgurl", headimgurl);

        //3，创建碎片
        PersonalAllFragment personal = new PersonalAllFragment();
        personal.setArguments(bundle);
        PersonalWinFragment win = new PersonalWinFragment();
        win.setArguments(bundle);
        PersonalShareFragment share = new PersonalShareFragment();
        share.setArguments(bundle);

        fragments.add(personal);
        fragments.add(win);
        fragments.add(share);
        //4，把数据传递到适配器
        mainAdapter = new MainPageAdapter(getSupportFragmentManager(),fragments);
        //5. 给viewpage绑定适配器
        viewPager.setAdapter(mainAdapter);
        //6. 初始化actionbar
        initActionBar();

        //设置头像
        Glide.with(context).load(headimgurl).transform(new GlideCircleTransform(context)).into(userLogo);
        // Concatenating with "" turns a missing name into the text "null" instead of passing null
        // to setText.
        userName.setText("" + name);
        userId.setText("ID:" + cid);

    }

    @Override
    protected void initExtras() {

    }

    /**
     * Builds the tab strip: the adapter supplies one title view per entry of tabTitleList and a
     * single line indicator. The navigator is then attached to magicIndicator and bound to
     * viewPager.
     */
    private void initActionBar() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title view is wrapped in a BadgePagerTitleView, and the wrapper is what the
                // navigator receives.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#323232"));
                // ColorTransitionPagerTitleView blends between the normal and selected colours as
                // the page scrolls. The indicator line uses the same yellow.
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FED700"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(tabTitleList.get(position));
                simplePagerTitleView.getWidth();
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the captured tab index; false switches the page without a
                        // scroll animation.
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
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the ViewPager's scroll and selection events to the indicator, so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
