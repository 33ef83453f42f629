/*
 * Deletes an address, sets the default one and loads the address list for AddressListView through
 * one shared AddressApi. Delete and set-default map outcomes the same way: success goes to
 * onAddressChanged, server errors to showFailure and transport failures to showNetworkError.
 * Loading the list uses a different pair, showError and showNetworkFailure, so the view can tell a
 * failed load from a failed change.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.AddrListBean;
import com.dream.www.bean.BaseObj;
import com.dream.www.module.setting.model.AddressApi;
import com.dream.www.module.setting.view.AddressListView;

import java.util.ArrayList;
import java.util.Map;

public class AddressListPresenter {
    private Context context;
    private AddressListView view;
    private AddressApi model = new AddressApi();

    public AddressListPresenter(Context context, AddressListView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * On success the view only gets onAddressChanged. The list is not reloaded here.
     */
    public void deleteAddress(Map map) {
        // The map is forwarded unchanged; this presenter adds no fields to it.
        model.delAddr(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onAddressChanged();
            }

            @Override
            public void onError(int code, String msg) {
                view.showFailure(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }

    public void setDefaultAddress(Map map) {
        // Success maps exactly as in deleteAddress, so the callback alone does not tell the view
        // which change succeeded.
        model.setDefaultAddr(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onAddressChanged();
            }

            @Override
            public void onError(int code, String msg) {
                view.showFailure(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }

    public void loadAddressList(Map map) {
        model.getAddrList(context, map, new RequestCallback<AddrListBean>() {
            @Override
            public void onSuccess(AddrListBean data) {
                // Unlike AddressEditPresenter.loadRegions, there is no null check here, so
                // showAddressList may be handed a null list.
                ArrayList<AddrListBean.AddrListData> list = data.result.list;
                view.showAddressList(list);
            }

            @Override
            public void onError(int code, String msg) {
                // Load failures use this pair instead of showFailure and showNetworkError, keeping
                // them apart from failed changes.
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkFailure(msg);
            }
        });
    }
}
