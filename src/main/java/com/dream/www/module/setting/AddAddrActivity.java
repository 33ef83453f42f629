/*
 * Lets the user create or edit a delivery address and submits it through AddressEditPresenter. The
 * intent's "type" extra picks add or edit mode. Edit mode fills in the fields and puts the
 * existing region ids and record id into the shared params map. Tapping the area row opens
 * AddrRegionsActivity for a result, and the region ids it returns overwrite those in params.
 * Submit checks the fields, adds name, mobile, address and the default flag to params, and calls
 * addAddress or editAddress; the success callbacks show a toast and close the screen.
 */
package com.dream.www.module.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.bean.AddAddrBean;
import com.dream.www.bean.AddrRegionsBean;
import com.dream.www.module.setting.presenter.AddressEditPresenter;
import com.dream.www.module.setting.view.AddressEditView;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址编辑
 */
public class AddAddrActivity extends BaseActivity implements View.OnClickListener, AddressEditView {
    private LinearLayout areaLayout;
    private RelativeLayout defaultLayout;
    private Button submitButton;
    private EditText nameEdit, phoneEdit, areaText, addressEdit;
    private ImageView defaultIcon;

    private AddressEditPresenter presenter;
    /**
     * Request body shared by initListeners, onActivityResult and submit. It is created in
     * initListeners, which must run before either of the others uses it.
     */
    private Map<String, String> params;

    private String areaName, actionType;
    /**
     * Starts unset even in edit mode, because no default extra is read. Each tap on the default
     * row flips it.
     */
    private boolean isDefault = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_addaddr);
        setTitle("收货地址");
        nameEdit = (EditText) findViewById(R.id.ed_name);
        phoneEdit = (EditText) findViewById(R.id.ed_telphone);
        areaLayout = (LinearLayout) findViewById(R.id.llay_area_add);
        areaText = (EditText) findViewById(R.id.tv_area_add);
        addressEdit = (EditText) findViewById(R.id.ed_detailed_addr);
        defaultLayout = (RelativeLayout) findViewById(R.id.rlay_default);
        defaultIcon = (ImageView) findViewById(R.id.iv_default);
        submitButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        presenter = new AddressEditPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        params = new HashMap<>();
        // Every request from this screen carries uid, taken from the stored "id" preference.
        params.put("uid", prefs.get("id"));

        Intent intent = getIntent();
        actionType = intent.getStringExtra("type");

        // In add mode params holds only uid until a region is picked, so the region ids come only
        // from onActivityResult.
        if ("add".equals(actionType)) {

        } else if ("edit".equals(actionType)) {
            String province = intent.getStringExtra("province");
            String city = intent.getStringExtra("city");
            String district = intent.getStringExtra("district");
            String nameStr = intent.getStringExtra("name");
            String mobile = intent.getStringExtra("mobile");
            String address = intent.getStringExtra("address");
            String provinceId = intent.getStringExtra("province_id");
            String cityId = intent.getStringExtra("city_id");
            String districtId = intent.getStringExtra("district_id");
            String id = intent.getStringExtra("id");

            // Because these ids are already in params, an edit with an unchanged region sends the
            // same region back. Picking a new region replaces all three ids.
            params.put("province_id", provinceId);
            params.put("city_id", cityId);
            params.put("district_id", districtId);
            params.put("id", id);

            nameEdit.setText(nameStr);
            phoneEdit.setText(mobile);
            addressEdit.setText(address);
            // The names are joined with single spaces, the same format AddrRegionsActivity
            // returns. This text is also what submit checks to see that a region is set.
            areaText.setText(province + " " + city + " " + district);
        }
    }

    @Override
    protected void initExtras() {
        areaLayout.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llay_area_add:
                intent = new Intent(this, AddrRegionsActivity.class);
                // onActivityResult matches request code 0x101.
                startActivityForResult(intent, 0x101);
                break;
            case R.id.rlay_default:
                // The icon follows the flag, so two taps return it to unset.
                isDefault = !isDefault;
                if (isDefault) {
                    defaultIcon.setImageResource(R.mipmap.iv_chose_up);
                } else {
                    defaultIcon.setImageResource(R.mipmap.iv_nochoose);
                }
                break;
            case R.id.btn_ok:
                submit();
                break;
        }
    }

    /**
     * The checks run in order: name, mobile format, detailed address, region. Only the first
     * failure is shown; for example, an empty name together with a bad number reports just the
     * name. If actionType is neither "add" nor "edit", the fields pass the checks but no request
     * is sent.
     */
    private void submit() {
        String nameStr = nameEdit.getText().toString().trim();
        String mobile = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.showError(context, "请填写姓名");
        } else if (!Validator.isMobile(mobile)) {
            ToastUtils.showError(context, "手机号格式不对");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showError(context, "请填写详细地址");
        } else if (TextUtils.isEmpty(areaText.getText().toString())) {
            ToastUtils.showError(context, "请选择省市区");
        } else {
            params.put("name", nameStr);
            params.put("mobile", mobile);
            params.put("address", address);
            // The flag is sent as "1" or "0".
            params.put("is_default", isDefault ? "1" : "0");
            if ("add".equals(actionType)) {
                presenter.addAddress(params);
            } else if ("edit".equals(actionType)) {
                presenter.editAddress(params);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with code 0x02 is used; AddrRegionsActivity sets it on confirm. Cancelling
        // there finishes without setting a result, so params and the area text stay as they were.
        if(requestCode == 0x101 && resultCode == 0x02) {
            areaName = data.getStringExtra("area");
            String provinceId = data.getStringExtra("province_id");
            String cityId = data.getStringExtra("city_id");
            String districtId = data.getStringExtra("district_id");

            params.put("province_id", provinceId);
            params.put("city_id", cityId);
            params.put("district_id", districtId);
            areaText.setText(areaName);
        }
    }

    @Override
    public void showRegions(ArrayList<AddrRegionsBean.AddrRegionsData> list) {

    }

    @Override
    public void onAddSuccess(AddAddrBean.AddAddrData data) {
        ToastUtils.showSuccess(context, "添加成功");
        // Finishing returns to AddressListActivity, which reloads its list in onResume.
        this.finish();
    }

    @Override
    public void showSetDefaultError(int code, String error) {

    }

    @Override
    public void showRegionsError(String error) {

    }

    @Override
    public void showError(int code, String error) {
        ToastUtils.showError(context, error);
    }

    @Override
    public void showNetworkError(String error) {
        ToastUtils.showError(context, error);
    }

    @Override
    public void onEditSuccess() {
        ToastUtils.showSuccess(context, "修改成功");
        this.finish();
    }

    @Override
    public void showEditError(int code, String error) {
        // A 200 code that arrives on the error path is still treated as a successful edit and
        // closes the screen.
        if (code == 200) {
            ToastUtils.showSuccess(context, "修改成功");
            this.finish();
        } else {
            ToastUtils.showError(context, error);
        }
    }

    @Override
    public void showEditNetworkError(String error) {
        ToastUtils.showError(context, error);
    }
}
