package com.dream.www.module.product.view;

import com.dream.www.bean.UserWinBean;

import java.util.ArrayList;

/**
 * Paged list of user wins. Receipt confirmation and address lookup are reported apart from the
 * main error pair.
 */
public interface UserWinView {
    void showUserWins(ArrayList<UserWinBean.UserWinData> userWins, int pageSize);

    void showReceiptConfirmed();

    void showAddressSet();

    void showConfirmMessage(String message);

    void showConfirmError(int code, String error);

    void showAddressMessage(String message);

    void showAddressError(int code, String error);

    void showMessage(String message);

    void showError(int code, String error);
}
