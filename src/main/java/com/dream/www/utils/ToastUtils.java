/*
 * Shows short toasts through one guarded method, which every named variant calls, so success,
 * error and notice look the same. It also opens the goods detail screen for a given id.
 */
package com.dream.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dream.www.module.product.GoodsDetailsActivity;

/**
 * 普通提示。每种提示都是一个短时 Toast，空消息不显示。
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        // A null context, null message or empty message is dropped silently, so callers may pass
        // server text without checking it.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg);
    }

    public static void showSuccessToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }

    public static void showNotice(Context context, String msg) {
        show(context, msg);
    }

    /** 打开该商品的详情页 */
    public static void showGoods(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        // The id is passed under the extra key "goods_id" as given, null included.
        intent.putExtra("goods_id", goodsId);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK. Without it Android throws on startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
