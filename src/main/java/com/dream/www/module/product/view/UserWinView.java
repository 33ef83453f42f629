package com.dream.www.module.product.view;

import com.dream.www.bean.UserWinBean;

import java.util.ArrayList;

/**
 * Paged list of user wins. Loading, refresh and win feedback are reported apart from the main
 * error pair.
 */
public interface UserWinView {
    void showUserWins(ArrayList<UserWinBean.UserWinData> userWins, int isLast);

    void showLoading();

    void hideLoading();

    void showWinMessage(String message);

    void showWinError(int code, String error);

    void showRefreshMessage(String message);

    void showRefreshError(int code, String error);

    void showMessage(String message);

    void showError(int code, String error);
}
