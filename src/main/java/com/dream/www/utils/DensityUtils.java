/*
 * Converts between dp and pixels using the display density of the given context.
 */
package com.dream.www.utils;

import android.content.Context;

/**
 * dp 与 px 换算，四舍五入到整数。
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 1.5 gives 15 + 0.5, which truncates to 15.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds negative input away from zero: -3 px at density 2 gives -2.
        return (int) (px / density + (px < 0 ? -0.5f : 0.5f));
    }
}
