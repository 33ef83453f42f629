/*
 * Receives notice and banner results, with notices as ready styled SpannableStringBuilder lines
 * and banners as a BannerData list, plus message and coded failure methods.
 */
package com.dream.www.module.main.callback;

import android.text.SpannableStringBuilder;

import com.dream.www.bean.BannerBean;

import java.util.ArrayList;

public interface MainNoticeCallback {
    void showMessage(String msg);

    void showFailure(int code, String msg);

    void showFailureMessage(String msg);

    void showError(int code, String msg);

    void showNotices(ArrayList<SpannableStringBuilder> spannableStringBuilders);

    void showBanners(ArrayList<BannerBean.BannerData> bannerDatas);
}
