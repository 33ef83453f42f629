/*
 * Static pass-through that inflates an animation resource with the platform's AnimationUtils,
 * handing both arguments on unchanged.
 */
package com.dream.www.commons;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 动画资源加载
 */
public class AnimUtils {

    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
