/*
 * Defines how main-page loading reports back to its view. Each kind of request has a message
 * method and an error method that takes a numeric code plus text. Each is paired with a success
 * method that receives the parsed result: the main list, a refreshed list, a second list, banners,
 * notices, first-charge data and actype data. The caller picks the pair that fits the request it
 * made.
 */
package com.dream.www.module.main.callback;

import android.text.SpannableStringBuilder;

import com.dream.www.bean.ActypeBean;
import com.dream.www.bean.BannerBean;
import com.dream.www.bean.FirstChargeBean;
import com.dream.www.bean.MainBean;

import java.util.ArrayList;

public interface MainDataCallback {

    void showMessage(String msg);

    void showFailure(int code, String msg);

    void showFailureMessage(String msg);

    void showError(int code, String msg);

    void showToast(String msg);

    void showTip(String msg);

    void showMainList(ArrayList<MainBean.MainlInfo> mainlInfos);

    void showRefreshMessage(String msg);

    void showRefreshError(int code, String msg);

    void showRefreshList(ArrayList<MainBean.MainlInfo> mainlInfoArrayList);

    void showCodeMessage(String msg);

    void showCodeError(int code, String msg);

    void showActype(ActypeBean.ActypeData actypeData);

    void showMoreMessage(String msg);

    void showMoreError(int code, String msg);

    void showSecondList(ArrayList<MainBean.MainlInfo> mainlInfoArrayList);

    void showBannerLists(BannerBean.BannerLists bannerLists);

    /**
     * Notices arrive already formatted as SpannableStringBuilder lines, so implementers display
     * them without building spans.
     */
    void showMoreNotices(ArrayList<SpannableStringBuilder> spannableStringBuilders);

    void showFirstCharge(FirstChargeBean.FirstChargeData firstChargeData);
}
