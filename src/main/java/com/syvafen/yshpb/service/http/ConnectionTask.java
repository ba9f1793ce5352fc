/*
 * Runs one blocking HTTP request on whatever thread executes it and reports the outcome to its
 * IHttpCallback on that same thread, tagged with the task's id. Status 200 leads to onResponse
 * with the UTF-8 body. Other statuses and I/O failures go to onConnError, timeouts go to
 * onTimeOut, and runtime exceptions go to onError.
 */
package com.syvafen.yshpb.service.http;

import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次http请求：地址、方式、JSON请求体、超时和结果回调
 */
public class ConnectionTask implements Runnable {

    private static final String TAG = "===ConnectionTask===";

    public static final int METHOD_POST = 0;
    public static final int METHOD_GET = 1;

    /**
     * Shared by all tasks, so ids start at 1 and rise in construction order, not run order.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final int requestId = SEQUENCE.incrementAndGet();
    private final String url;
    private final int method;
    private final String body;
    private final int timeout;
    /**
     * Must not be null, because every outcome path calls it.
     */
    private final IHttpCallback callback;

    /**
     * @param method METHOD_GET或METHOD_POST
     * @param body POST的JSON请求体，可为null
     */
    public ConnectionTask(String url, int method, String body, int timeout, IHttpCallback callback) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The same millisecond value bounds both connecting and each read; 0 means no limit.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("Accept", "application/json");
            // The platform's default User-Agent is overridden only when the global one is set.
            if (!StringUtil.isEmpty(GlobalVariable.uA)) {
                conn.setRequestProperty("User-Agent", GlobalVariable.uA);
            }
            if (method == METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // A null body posts zero bytes. The fixed length must match the bytes written, so
                // it is the UTF-8 byte count: two Chinese characters give 6, not 2.
                byte[] data = (body == null ? "" : body).getBytes("UTF-8");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            } else {
                conn.setRequestMethod("GET");
            }
            // This call sends the request and waits for the status line, so connect and read
            // timeouts can surface here.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                LogX.getInstance().e(TAG, url + " -> HTTP " + status);
                callback.onConnError(requestId, "HTTP " + status);
                return;
            }
            String response = read(conn.getInputStream());
            callback.onResponse(requestId, response);
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so this catch must come first, or timeouts
            // would be reported as connection errors.
            LogX.getInstance().e(TAG, url + " -> " + e);
            callback.onTimeOut(requestId, e.toString());
        } catch (IOException e) {
            LogX.getInstance().e(TAG, url + " -> " + e);
            callback.onConnError(requestId, e.toString());
        } catch (RuntimeException e) {
            // For example, a non-http URL makes the HttpURLConnection cast fail with
            // ClassCastException.
            LogX.getInstance().e(TAG, url + " -> " + e);
            callback.onError(requestId, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Buffers the whole body in 4 KB reads, closes the stream even if a read fails, and decodes as
     * UTF-8 whatever charset the server declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
