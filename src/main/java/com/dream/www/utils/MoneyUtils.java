/*
 * Formats money strings, splits badge text into two lines, and reads screen size and the app's
 * version name.
 */
package com.dream.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.math.BigDecimal;

/**
 * 金额格式化，以及几个屏幕和版本的小工具。
 */
public class MoneyUtils {

    /** 金额保留两位小数（四舍五入），例如 "12.5" 为 "12.50"；不是数字时原样返回。 */
    public static String format(String money) {
        // Null, empty or blank input is shown as 0.00.
        if (money == null || money.trim().length() == 0) {
            return "0.00";
        }
        try {
            // Surrounding spaces are trimmed, and 12.345 rounds half up to 12.35. toPlainString
            // writes 1E3 as 1000.00 rather than in exponent form.
            return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    public static String formatMoney(String money) {
        return format(money);
    }

    /** 把角标文字分成上下两行，例如 "新手专区" 为 {"新手", "专区"}；总是返回两项。 */
    public static String[] splitFlag(String flag) {
        if (flag == null) {
            flag = "";
        }
        // An odd length puts the extra character on the first line, so ABC gives AB and C; empty
        // input gives two empty strings.
        int half = (flag.length() + 1) / 2;
        return new String[]{flag.substring(0, half), flag.substring(half)};
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a fresh DisplayMetrics from the default display, so the size is in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Returns an empty string when versionName is unset or the package cannot be found.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
