/*
 * ViewPager page transformer that shrinks and fades pages as they move off centre. The centred
 * page is at full scale and full opacity. Pages one or more positions away sit at minScale (0.85
 * by default) and alpha 0.8, pivoted on the edge facing the centre.
 */
package com.dream.www.commons;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float DEFAULT_SCALE = 0.85f;

    public static final float PIVOT_RATIO = 0.5f;

    private float minScale = DEFAULT_SCALE;

    private float minAlpha = 0.8f;

    public ScaleTransformer() {}

    public ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // The pivot starts centred, and the branches below move pivotX toward the edge nearest the
        // centre page.
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);
        if (position < -1.0f) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(pageWidth);
            page.setAlpha(minAlpha);
        } else if (position <= 1f) { // [-1,1]
            if (position < 0) {
                // Linear in position. At -0.5 with minScale 0.85, scale is 0.925, alpha is 0.9 and
                // pivotX is 0.75 of the width. At -1 these reach 0.85, 0.8 and the right edge.
                float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                float alphaFactor = minAlpha + (1 - minAlpha) * (1 + position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (0.5f + PIVOT_RATIO * -position));
                page.setAlpha(alphaFactor);
            } else {
                // Mirror of the left-side case. At 0.5 pivotX is a quarter of the width, and at 0
                // it is half, matching the centred default.
                float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                float alphaFactor = minAlpha + (1 - minAlpha) * (1 - position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * ((1 - position) * PIVOT_RATIO));
                page.setAlpha(alphaFactor);
            }
        } else {
            page.setPivotX(0f);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setAlpha(minAlpha);
        }

    }
}
