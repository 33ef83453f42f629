/*
 * Base class for activities that gives each one a custom action bar with a centered title, a back
 * area that finishes the activity, and an optional right text view. onCreate registers the
 * activity with AppManager, builds the action bar, then calls the four abstract init hooks in a
 * fixed order. onDestroy removes the registration. It also holds a lazily built Loading dialog and
 * an empty EventBus handler.
 */
package com.dream.www.base;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.EventBean;
import com.dream.www.commons.AppManager;
import com.dream.www.customview.Loading;
import com.dream.www.utils.UserPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Both are set in onCreate before any init hook runs, so subclasses can use them inside the
	 * hooks.
	 */
	protected Context context;
	protected UserPrefs prefs;

    private View leftTitleLayout;
    private ActionBar actionBar;

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListeners();

    /**
     * 初始化参数值
     */
    protected abstract void initExtras();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
        prefs = UserPrefs.getInstance(BaseActivity.this);
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
        // The action bar is built before initViews, so getRightView, hideBackBtn and
        // hideBottomLine can be used from the hooks.
        initActionBar();
		initViews();
		initData();
		initListeners();
        // initExtras runs last, after initViews, initData and initListeners, so whatever it sets
        // is not yet set while those run.
        initExtras();
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        View actionBarView = getLayoutInflater().inflate(
                R.layout.title_actionbar_layout, null);
        TextView centerTitle = (TextView) actionBarView
                .findViewById(R.id.tv_center_title);
        // The center title starts as the activity's current title; later setTitle calls update it
        // through updateCenterTitle.
        centerTitle.setText(getTitle());
        actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        leftTitleLayout = actionBarView.findViewById(R.id.llayout_left_title);
        // Tapping the left title area finishes the activity, as a back press would.
        leftTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        updateCenterTitle(getTitle());
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        updateCenterTitle(getTitle());
    }

    private void updateCenterTitle(CharSequence title) {
        View actionBarView = getActionBar().getCustomView();
        // Does nothing when no custom view is set or when the id does not resolve to a TextView.
        if (null != actionBarView) {
            View centerTitle = actionBarView
                    .findViewById(R.id.tv_center_title);
            if (centerTitle instanceof TextView) {
                ((TextView) centerTitle).setText(title);
            }
        }
    }

    /**
     * Returns null when no custom view exists. Passing false leaves the view's visibility as it
     * was rather than hiding it, and null text keeps the old text.
     */
    public TextView getRightView(String text, boolean isVisibility) {
        View actionBarView = getActionBar().getCustomView();
        TextView rightTitle = null;
        if (null != actionBarView) {
            rightTitle = (TextView) actionBarView
                    .findViewById(R.id.tv_right_title);
            if (isVisibility) {
                rightTitle.setVisibility(View.VISIBLE);
            }
            if (null != text) {
                rightTitle.setText(text);
            }
        }
        return rightTitle;
    }

    /**
     * Depends on initActionBar having run in onCreate, which is where leftTitleLayout is set.
     */
    public void hideBackBtn() {
        leftTitleLayout.setVisibility(View.GONE);
    }


    public void hideBottomLine(boolean hide) {
        View actionBarView = getActionBar().getCustomView();
        if (null != actionBarView) {
            View downLine = actionBarView.findViewById(R.id.title_bottom_line);
            // Only hides: passing false does not restore a line hidden earlier. INVISIBLE keeps
            // the line's space in the layout.
            if (hide) {
                downLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void hideActionBar() {
        ActionBar actionbar = getActionBar();
        actionbar.hide();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setHomeButtonEnabled(false);
    }

    private Loading loading;

	
	/**
	 * One Loading is built on first use and then reused; any exception while creating or showing
	 * it is printed and swallowed.
	 */
	public void showLoading() {
		try {
			if (loading == null){
				loading = new Loading(BaseActivity.this);
			}
			loading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if showLoading was never called; exceptions are printed and swallowed here too.
	 */
	public void dismissLoading(){
		try {
			if (loading != null)
			loading.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * 消息事件处理函数
     * @param eventBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {

    }
}
