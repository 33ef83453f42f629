/*
 * Encodes a Bitmap into PNG bytes in memory.
 */
package com.dream.www.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转字节
 */
public class BitmapUtil {

    /** 压成 PNG 字节；needRecycle 为 true 时随后回收 bmp。 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling happens after compress, so the returned bytes stay valid, but bmp must not
            // be drawn again.
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
