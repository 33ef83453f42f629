package com.dream.www.module.setting.view;

import com.dream.www.bean.AddAddrBean;
import com.dream.www.bean.AddrRegionsBean;

import java.util.ArrayList;

/**
 * Callbacks for the address edit screen. Edit and region outcomes have their own methods, apart
 * from the general error pair.
 */
public interface AddressEditView {
    void onEditSuccess();

    void showError(int code, String msg);

    void showNetworkError(String msg);

    void onAddSuccess(AddAddrBean.AddAddrData data);

    void showRegions(ArrayList<AddrRegionsBean.AddrRegionsData> regions);

    void showEditError(int code, String msg);

    void showEditNetworkError(String msg);

    void showSetDefaultError(int code, String msg);

    void showRegionsError(String msg);
}
