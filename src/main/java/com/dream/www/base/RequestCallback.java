/*
 * Callback for a request: success with a result, an error with a status code, or an exception.
 */
package com.dream.www.base;

public interface RequestCallback<T> {

    /** 请求成功 **/
    void onSuccess(T obj);

    /** 请求失败，带错误码 **/
    void onError(int statusCode, String responseString);

    /** 请求过程中出现异常 **/
    void onFailure(Exception error, String msg);
}
