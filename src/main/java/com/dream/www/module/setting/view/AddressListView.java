/*
 * Change outcomes use showFailure and showNetworkError, while list loads use showError and
 * showNetworkFailure.
 */
package com.dream.www.module.setting.view;

import com.dream.www.bean.AddrListBean;

import java.util.ArrayList;

public interface AddressListView {
    void onAddressChanged();

    void showFailure(int code, String msg);

    void showNetworkFailure(String msg);

    void showError(int code, String msg);

    void showNetworkError(String msg);

    /**
     * list may be null, because the presenter passes it on unchecked.
     */
    void showAddressList(ArrayList<AddrListBean.AddrListData> list);

}
