/*
 * Turns a raw response body into typed callbacks. ApiClient.post calls onStart before sending,
 * then either deliver with the body or fail with the error, all on the main thread. deliver parses
 * the envelope once for status, info and whether result is empty, and converts it to T with Gson
 * only when result holds data. The Loading dialog made in onStart is the only state kept between
 * these calls, and either ending clears it.
 */
package com.dream.www.download;

import android.app.Activity;
import android.content.Context;

import com.dream.www.customview.Loading;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 接口回调。T 取自匿名子类的泛型参数，整个返回包 {status, info, result} 按 T 解析（各 bean 继承 BaseObj 并带 result 字段）。
 * 规则：status 为 200 且 result 非空时 onSuccess；200 但 result 缺失、为 null、{}、[] 或 "" 时 onEmpty；
 * 非 200 但带 result（如短信图形验证码 1015/1016）时 onSuccessWithInfo；其余非 200 为 onError(status, info)；
 * 网络或解析失败为 onException。回调都在主线程上，showLoading 为 true 且 context 是 Activity 时请求期间显示 Loading。
 */
public abstract class JsonCallback<T> {

    private static final Gson GSON = new Gson();

    private final Context context;
    private final boolean showLoading;
    private final Type type;
    private Loading loading;

    public JsonCallback(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
        // Each instance must be a subclass that names a concrete type argument; otherwise
        // getGenericSuperclass returns a plain Class and this cast throws ClassCastException.
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T result);

    public void onError(int status, String info) {
    }

    public void onException(Exception e, String msg) {
    }

    public void onEmpty() {
    }

    public void onSuccessWithInfo(int status, T result, String info) {
    }

    /** 请求发出前，在主线程上调用 */
    void onStart() {
        // The dialog is skipped for non-Activity contexts and for finishing activities; if show
        // throws, loading stays null and nothing is dismissed later.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                loading = new Loading(context);
                loading.show();
            } catch (RuntimeException e) {
                loading = null;
            }
        }
    }

    /** 收到返回内容后，在主线程上按返回包分发 */
    void deliver(String body) {
        dismissLoading();
        int status;
        String info;
        T parsed = null;
        boolean empty;
        try {
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            // A missing or null status reads as 0 and takes the non-200 branches below; a
            // non-numeric status throws and ends in onException.
            status = envelope.has("status") && !envelope.get("status").isJsonNull()
                    ? envelope.get("status").getAsInt() : 0;
            info = envelope.has("info") && !envelope.get("info").isJsonNull()
                    ? envelope.get("info").getAsString() : "";
            empty = isEmpty(envelope.get("result"));
            if (!empty) {
                // The whole envelope, not just result, is mapped to T.
                parsed = GSON.fromJson(envelope, type);
            }
        } catch (RuntimeException e) {
            onException(e, "数据解析失败");
            return;
        }
        if (status == 200) {
            if (empty) {
                onEmpty();
            } else {
                onSuccess(parsed);
            }
        } else if (!empty) {
            onSuccessWithInfo(status, parsed, info);
        } else {
            onError(status, info);
        }
    }

    /** 网络失败时，在主线程上调用 */
    void fail(Exception e) {
        dismissLoading();
        onException(e, "网络连接失败，请稍后重试");
    }

    private void dismissLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (RuntimeException ignored) {
                // the window may already be gone
            }
            loading = null;
        }
    }

    private static boolean isEmpty(JsonElement result) {
        if (result == null || result.isJsonNull()) {
            return true;
        }
        if (result.isJsonObject()) {
            return result.getAsJsonObject().size() == 0;
        }
        if (result.isJsonArray()) {
            return result.getAsJsonArray().size() == 0;
        }
        // Among primitives only an empty string counts as empty; a result of 0 or false is data
        // and reaches onSuccess.
        return result.isJsonPrimitive() && result.getAsJsonPrimitive().isString()
                && result.getAsString().isEmpty();
    }
}
