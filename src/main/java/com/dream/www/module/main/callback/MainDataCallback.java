package com.dream.www.module.main.callback;

import android.text.SpannableStringBuilder;

import com.dream.www.bean.ActypeBean;
import com.dream.www.bean.BannerBean;
import com.dream.www.bean.FirstChargeBean;
import com.dream.www.bean.MainBean;

import java.util.ArrayList;

public interface MainDataCallback {

    void showMessage(String str);

    void showFailure(int i, String str);

    void showFailureMessage(String str);

    void showError(int i, String str);

    void showToast(String str);

    void showTip(String str);

    void showMainList(ArrayList<MainBean.MainlInfo> mainlInfos);

    void showRefreshMessage(String str);

    void showRefreshError(int i, String str);

    void showRefreshList(ArrayList<MainBean.MainlInfo> mainlInfoArrayList);

    void showCodeMessage(String str);

    void showCodeError(int i, String str);

    void showActype(ActypeBean.ActypeData actypeData);

    void showMoreMessage(String str);

    void showMoreError(int i, String str);

    void showSecondList(ArrayList<MainBean.MainlInfo> mainlInfoArrayList);

    void showBannerLists(BannerBean.BannerLists bannerLists);

    void showMoreNotices(ArrayList<SpannableStringBuilder> spannableStringBuilders);

    void showFirstCharge(FirstChargeBean.FirstChargeData firstChargeData);
}
