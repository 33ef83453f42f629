/*
 * Mixes two color resources channel by channel, alpha included, by a ratio clamped to 0..1.
 */
package com.dream.www.utils;

import android.content.Context;

/**
 * 颜色混合
 */
public class ColorUtils {

    /**
     * 按比例把第一个颜色资源过渡到第二个：ratio 为 0 时是 fromRes，为 1 时是 toRes，各通道线性插值。
     */
    public static int blendColor(Context context, float ratio, int fromRes, int toRes) {
        int from = context.getResources().getColor(fromRes);
        int to = context.getResources().getColor(toRes);
        float r = Math.max(0f, Math.min(1f, ratio));
        // The unsigned shift keeps alpha within 0..255; a signed shift would make opaque colors
        // negative.
        int a = blend(from >>> 24, to >>> 24, r);
        int red = blend((from >> 16) & 0xff, (to >> 16) & 0xff, r);
        int green = blend((from >> 8) & 0xff, (to >> 8) & 0xff, r);
        int blue = blend(from & 0xff, to & 0xff, r);
        return (a << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int blend(int from, int to, float ratio) {
        // Adding 0.5 rounds the result: halfway from 0 to 255 gives 127.5 + 0.5, which is 128.
        return (int) (from + (to - from) * ratio + 0.5f);
    }
}
