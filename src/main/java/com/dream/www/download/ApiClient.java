/*
 * Runs all network traffic over HttpURLConnection. Form POSTs go to a shared pool of daemon
 * threads, and their outcome is posted back to the main looper for a JsonCallback. Downloads run
 * on the same pool as a DownloadTask and report through a DownloadListener, while the two
 * multipart uploads block the caller. Every request goes through open for its timeouts and through
 * readBody for status checks and UTF-8 decoding. The volatile host and currentDownload are the
 * only shared state; host is read when a request is built, so setHost affects only later calls.
 */
package com.dream.www.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dream.www.commons.ApiUrls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求。接口请求是发往 host + path 的 POST（表单，UTF-8），在后台线程执行，结果交给 JsonCallback 在主线程处理。
 * host 默认为 ApiUrls.API_HOST，可用 setHost 指向别的服务（以 '/' 结尾）。上传是同步的 multipart 请求，
 * 须在后台线程调用。
 */
public class ApiClient {

    /**
     * Timeouts in milliseconds, applied by open to every connection: 15 s to connect and 30 s of
     * silence between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String UTF_8 = "UTF-8";

    /**
     * A cached pool creates threads on demand and reuses idle ones, so a request never waits
     * behind a long download. Daemon threads do not keep the process's JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Volatile so that a value set by setHost on one thread is seen by pool threads that build
     * later requests.
     */
    private static volatile String host = ApiUrls.API_HOST;
    /**
     * Holds only the most recent DownloadTask; starting a new download replaces it, so cancel can
     * no longer reach an earlier one.
     */
    private static volatile DownloadTask currentDownload;

    public static void setHost(String newHost) {
        host = newHost;
    }

    /** POST 表单到 host + path；params 可为 null，值为 null 的项不发送。 */
    public static void post(final String path, final Map<?, ?> params, final JsonCallback<?> callback) {
        // Runs inline when already on the main thread, so the loading dialog appears before post
        // returns. Otherwise it is posted, which still puts it ahead of the result, because both
        // go to the same main-looper queue and this post happens first.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        // The URL is fixed here, before the work is queued, so a setHost during the request does
        // not change its target.
        final String url = host + path;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // postForm throws IOException for connection errors and for non-2xx statuses
                    // alike; both end in callback.fail instead of deliver.
                    final String body = postForm(url, params);
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.deliver(body);
                        }
                    });
                } catch (final IOException e) {
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.fail(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * 下载 url 到外部存储的 download/fileName，进度和结果在主线程上回调。同一时间只跟踪最近一次下载，cancel 停止它。
     */
    public static void download(Context context, String url, String fileName, DownloadListener listener) {
        // The directory is not created here; DownloadTask makes it with mkdirs only after the
        // server has answered with a 2xx status.
        File dir = new File(Environment.getExternalStorageDirectory() + "/download/");
        DownloadTask task = new DownloadTask(url, new File(dir, fileName), listener);
        // Set before the task is queued, so a cancel issued right after download returns already
        // reaches this task.
        currentDownload = task;
        EXECUTOR.execute(task);
    }

    /** 停止正在进行的下载并删掉未下完的文件，此后该下载不再回调。 */
    public static void cancel() {
        DownloadTask task = currentDownload;
        if (task != null) {
            // Only raises the flag. The download loop sees it before its next read, stops, deletes
            // the file and skips onSuccess and onFailure; progress posts already queued check it
            // too.
            task.cancelled = true;
        }
    }

    /**
     * 上传头像（同步）。成功返回服务端给的头像地址，任何失败返回 "error"。
     */
    public static String uploadAvatar(String path, String uid) {
        try {
            // Fields and files are buffered in memory first; finish sends everything in one
            // request.
            Multipart form = new Multipart(host + ApiUrls.SET_HEADIMG_API);
            form.field("uid", uid);
            form.file("file", new File(path));
            // A non-object body, a missing status or a missing result throws a RuntimeException,
            // which is caught below and returned as "error".
            JsonObject envelope = JsonParser.parseString(form.finish()).getAsJsonObject();
            if (envelope.get("status").getAsInt() == 200) {
                JsonElement url = envelope.getAsJsonObject("result").get("headimg");
                if (url != null && !url.isJsonNull() && !url.getAsString().isEmpty()) {
                    return url.getAsString();
                }
            }
        } catch (IOException | RuntimeException e) {
            // reported as "error" below
        }
        return "error";
    }

    /**
     * 上传晒单（同步）：加密后的参数和图片 file0..fileN。成功返回 "success"，服务端拒绝时返回其提示，其余失败返回 "error"。
     */
    public static String uploadShare(String encrypted, List<String> paths) {
        try {
            Multipart form = new Multipart(host + ApiUrls.ADD_SHARE_API);
            form.field("params", encrypted);
            // Files are named by list position, so two paths are sent as file0 and file1; an empty
            // list sends only the params field.
            for (int i = 0; i < paths.size(); i++) {
                form.file("file" + i, new File(paths.get(i)));
            }
            JsonObject envelope = JsonParser.parseString(form.finish()).getAsJsonObject();
            if (envelope.get("status").getAsInt() == 200) {
                return "success";
            }
            // On a non-200 status the server's info text is returned for display as is; a missing,
            // null or empty info gives "error".
            JsonElement info = envelope.get("info");
            if (info != null && !info.isJsonNull() && !info.getAsString().isEmpty()) {
                return info.getAsString();
            }
        } catch (IOException | RuntimeException e) {
            // reported as "error" below
        }
        return "error";
    }

    /**
     * A new Handler is made on each call, but all of them post to the one main looper, so posts
     * keep their order.
     */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main().post(runnable);
        }
    }

    private static String postForm(String url, Map<?, ?> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // Entries with a null key or value are skipped, so {a=1, b=null} sends just a=1; a
                // null params map sends an empty body.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values go through String.valueOf and form encoding, so a space becomes
                // + and non-ASCII text becomes %XX bytes of its UTF-8 form.
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), UTF_8)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), UTF_8));
            }
        }
        byte[] body = form.toString().getBytes(UTF_8);
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The exact length is known beforehand, so the body is sent with a Content-Length
            // header rather than in chunks.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return readBody(conn);
        } finally {
            // Runs in finally so the connection is released after success and after every
            // IOException.
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    /** 非 2xx 的 HTTP 状态作为 IOException */
    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Any status outside 200..299 becomes an IOException, so callers see HTTP errors exactly
        // like network failures.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read reports end of stream with -1. The whole body is collected before
            // decoding, so a multibyte UTF-8 character split across two buffers still decodes
            // correctly.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(UTF_8);
        } finally {
            in.close();
        }
    }

    /** 一个 multipart/form-data 请求：先在内存中拼好文字字段和文件，finish 时发出并取回返回内容。 */
    private static class Multipart {
        private static final String LINE = "\r\n";
        /**
         * The boundary ends with the creation time in milliseconds; the server splits the body at
         * this text.
         */
        private final String boundary = "----dream" + System.currentTimeMillis();
        private final String url;
        /**
         * Holds the complete encoded body, files included, until finish, so memory use grows with
         * every file added.
         */
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Multipart(String url) {
            this.url = url;
        }

        void field(String name, String value) throws IOException {
            write("--" + boundary + LINE
                    + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                    + "Content-Type: text/plain; charset=UTF-8" + LINE + LINE);
            // A null value is sent as an empty field rather than as the text null.
            write(value == null ? "" : value);
            write(LINE);
        }

        void file(String name, File file) throws IOException {
            // Guessed from the file name's extension only; unknown types fall back to
            // application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            write("--" + boundary + LINE
                    + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE
                    + "Content-Type: " + (mime == null ? "application/octet-stream" : mime) + LINE + LINE);
            // A missing or unreadable file throws IOException here, which both upload methods turn
            // into "error".
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            write(LINE);
        }

        String finish() throws IOException {
            // Writes the closing delimiter; field and file must not be called after finish, since
            // their parts would follow it.
            write("--" + boundary + "--" + LINE);
            byte[] body = out.toByteArray();
            HttpURLConnection conn = open(url);
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Fixed-length mode needs the declared length to equal the bytes written, which
                // holds because the whole body was built beforehand.
                conn.setFixedLengthStreamingMode(body.length);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
                return readBody(conn);
            } finally {
                conn.disconnect();
            }
        }

        private void write(String s) throws IOException {
            out.write(s.getBytes(UTF_8));
        }
    }

    /** 一次下载：先写到 fileName，失败或取消时删除。 */
    private static class DownloadTask implements Runnable {
        private final String url;
        private final File target;
        private final DownloadListener listener;
        volatile boolean cancelled;

        DownloadTask(String url, File target, DownloadListener listener) {
            this.url = url;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            // Becomes true only when the stream ended with no cancel and no IOException; it
            // decides between onSuccess and onFailure.
            boolean done = false;
            try {
                conn = open(url);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                // getContentLength gives -1 when the server sends no length, which switches
                // progress reporting to counting 64 KB blocks.
                final long total = conn.getContentLength();
                // The result of mkdirs is not checked; if the directory cannot be made,
                // FileOutputStream throws and the download fails.
                target.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    long current = 0;
                    // Starts at -1 so that the first chunk is always reported, even when it rounds
                    // to 0 percent.
                    long reported = -1;
                    // The flag is checked before each read, so after a cancel at most the chunk
                    // already read is written.
                    for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        current += n;
                        // at most one progress report per percent (or per 64 KB when the size is unknown)
                        long step = total > 0 ? current * 100 / total : current / 65536;
                        // Example: with total 1,000,000, the first 8192 bytes give step 0 and are
                        // reported; the next report comes when current reaches 10,000 and step
                        // becomes 1.
                        if (step != reported) {
                            reported = step;
                            postProgress(total, current);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A cancel that arrives during the last read leaves done false and is handled as a
                // cancel below.
                done = !cancelled;
            } catch (IOException e) {
                done = false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // A cancelled download deletes its partial file and reports nothing at all, neither
            // success nor failure.
            if (cancelled) {
                target.delete();
                return;
            }
            // A failed download leaves no partial file behind; only a completed one stays at
            // target.
            if (!done) {
                target.delete();
            }
            final boolean success = done;
            main().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because cancel may run between this post
                    // and its delivery.
                    if (cancelled) {
                        return;
                    }
                    if (success) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            });
        }

        private void postProgress(final long total, final long current) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    // Progress that was posted before a cancel is dropped once it reaches the main
                    // thread.
                    if (!cancelled) {
                        listener.onProgress(total, current);
                    }
                }
            });
        }
    }
}
