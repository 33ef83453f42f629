/*
 * Shows the bind-success page, whose button just finishes it. Each time it pauses, including when
 * it finishes, it posts a "setpaypwd" EventBean, which AddBankCardActivity and BankMsgCodeActivity
 * handle by finishing.
 */
package com.dream.www.module.bankcard;

import android.view.View;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

public class AddBankSuccessActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_addbanksuccess);
        setTitle("绑卡成功");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Fires on every pause, not only after the button, so the earlier binding screens close
        // either way.
        EventBus.getDefault().post(new EventBean("setpaypwd"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
