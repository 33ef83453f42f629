/*
 * An About screen in which only initViews does work, inflating the about layout and setting the
 * title; extras, listeners and data need nothing.
 */
package com.dream.www.module.more;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;

/**
 * 关于界面
 */
public class AboutDreamActivity extends BaseActivity {
    @Override
    protected void initExtras() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_aboutdream);
        setTitle("关于");

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
