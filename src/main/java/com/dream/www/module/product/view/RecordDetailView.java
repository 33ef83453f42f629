/*
 * Callbacks for a record detail screen: the record, a message, or a coded error.
 */
package com.dream.www.module.product.view;

import com.dream.www.bean.RecordDetailBean;

public interface RecordDetailView {
    void showRecordDetail(RecordDetailBean.RecordDetail bean);

    void showMessage(String message);

    void showError(int code, String error);
}
