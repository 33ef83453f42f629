package com.dream.www.module.main.callback;

import android.text.SpannableStringBuilder;

import com.dream.www.bean.BannerBean;

import java.util.ArrayList;

public interface MainNoticeCallback {
    void showMessage(String str);

    void showFailure(int i, String str);

    void showFailureMessage(String str);

    void showError(int i, String str);

    void showNotices(ArrayList<SpannableStringBuilder> spannableStringBuilders);

    void showBanners(ArrayList<BannerBean.BannerData> bannerDatas);
}
