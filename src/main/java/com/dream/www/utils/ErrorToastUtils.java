/*
 * Shows an error message as a long toast; showToast and showError only call show.
 */
package com.dream.www.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 错误提示，显示时间比普通提示长，空消息不显示。
 */
public class ErrorToastUtils {

    public static void show(Context context, String msg) {
        // A null context or a null or empty message shows nothing and does not throw.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }
}
