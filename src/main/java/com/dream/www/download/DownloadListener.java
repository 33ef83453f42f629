/*
 * Receives the progress and the single final outcome of one ApiClient download.
 */
package com.dream.www.download;

/**
 * 文件下载的回调，都在主线程上调用。
 */
public interface DownloadListener {

    void onFailure();

    /** total 为总字节数（未知时为 -1），current 为已下载的字节数 */
    void onProgress(long total, long current);

    void onSuccess();
}
