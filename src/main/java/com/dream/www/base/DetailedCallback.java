package com.dream.www.base;

/**
 * 在请求成功与失败之外，还可返回带结果码的数据
 * @param <T>
 */
public interface DetailedCallback<T> {

    /** 请求成功 **/
    void onSuccess(T obj);

    /** 有返回值，同时带有结果码和消息 **/
    void onResult(int resultCode, T obj, String message);

    /** 请求失败，带错误码 **/
    void onError(int statusCode, String responseString);

    /** 请求过程中出现异常 **/
    void onFailure(Exception error, String msg);

}
