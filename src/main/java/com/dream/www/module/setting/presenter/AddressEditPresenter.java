/*
 * Turns three address requests (region lookup, add and edit) into calls on AddressEditView. Each
 * public method builds a fresh callback for one AddressApi call and passes the stored context
 * along. The presenter keeps no result state, so the methods can be called in any order and
 * outcomes reach the screen only through the view. Region failures of both kinds share
 * showRegionsError, add failures use the general error pair, and edit failures use their own pair.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.AddAddrBean;
import com.dream.www.bean.AddrRegionsBean;
import com.dream.www.bean.BaseObj;
import com.dream.www.module.setting.model.AddressApi;
import com.dream.www.module.setting.view.AddressEditView;

import java.util.ArrayList;
import java.util.Map;

public class AddressEditPresenter {
    private Context context;
    private AddressEditView view;
    /**
     * One AddressApi per presenter serves all three requests.
     */
    private AddressApi model = new AddressApi();

    public AddressEditPresenter(Context context, AddressEditView view) {
        this.view = view;
        this.context = context;
    }

    public void loadRegions(Map map) {
        model.getRegions(context, map, new RequestCallback<AddrRegionsBean>() {
            @Override
            public void onSuccess(AddrRegionsBean data) {
                ArrayList<AddrRegionsBean.AddrRegionsData> result = data.result.list;
                // If the result list is null, the view gets no callback at all, neither regions
                // nor an error.
                if (result != null) {
                    view.showRegions(result);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The server's code is dropped here, so the view sees the same call as for a
                // transport failure.
                view.showRegionsError(msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showRegionsError(msg);
            }
        });
    }

    public void addAddress(Map map) {
        model.addAddr(context, map, new RequestCallback<AddAddrBean>() {
            @Override
            public void onSuccess(AddAddrBean data) {
                // The view receives the payload's result, an AddAddrBean.AddAddrData, rather than
                // the whole bean.
                view.onAddSuccess(data.result);
            }

            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }

    public void editAddress(Map map) {
        model.setAddr(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onEditSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                view.showEditError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showEditNetworkError(msg);
            }
        });
    }
}
