/*
 * Static helpers that load an image URL into an ImageView with Glide, showing the iv_error
 * drawable while loading and on failure. The circular variant also runs the result through
 * GlideCircleTransform.
 */
package com.dream.www.commons;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.www.R;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.iv_error)
                .error(R.mipmap.iv_error)
                .into(imageView);
    }

    /**
     * A new transform is created on each call. Because its id depends only on the class, cached
     * circular results are shared across calls.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .transform(new GlideCircleTransform(context))
                .placeholder(R.mipmap.iv_error)
                .error(R.mipmap.iv_error)
                .into(imageView);
    }

}
