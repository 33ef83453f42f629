/*
 * Lists banks fetched by BankListPresenter and returns the picked bank's id, name and logo with
 * result code 2, the code AddBankCardActivity checks. The adapter is attached before data arrives.
 * onBankListLoaded keeps the list for click lookups and refreshes the view.
 */
package com.dream.www.module.bankcard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.www.R;
import com.dream.www.adapter.BanksAdapter;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.BankListsBean;
import com.dream.www.module.bankcard.presenter.BankListPresenter;
import com.dream.www.module.bankcard.view.BankListView;
import com.dream.www.utils.ToastUtils;

import java.util.ArrayList;

public class ChooseOpenBankActivity extends BaseActivity implements BankListView {

    private ListView bankListView;
    private BanksAdapter adapter;
    private BankListPresenter presenter;
    ArrayList<BankListsBean.BankData> bankList;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_chooseopenbank);
        setTitle("选择开户行");
        bankListView = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    protected void initData() {
        presenter = new BankListPresenter(this, this);
    }

    @Override
    protected void initExtras() {
        adapter = new BanksAdapter(this);
        // Relies on presenter having been created in initData; null is passed as the request
        // parameters.
        presenter.loadBankList(null);
        bankListView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // bankList is the same list handed to the adapter, so the clicked position indexes
                // it directly.
                BankListsBean.BankData data = bankList.get(position);
                intent.putExtra("bank_id", data.id);
                intent.putExtra("bank_name", data.name);
                intent.putExtra("bank_logo", data.img);
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    public void onBankListLoaded(ArrayList<BankListsBean.BankData> list) {
        bankList = list;
        adapter.setBankList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListError(int code, String msg) {
        // Errors only toast; any list already shown stays.
        ToastUtils.show(this, msg);
    }

    @Override
    public void onListFailure(String msg) {
        ToastUtils.show(this, msg);
    }
}
