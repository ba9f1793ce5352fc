/*
 * Downloads an APK on the calling thread and reports progress and outcome to a Handler.
 * connetionProcess makes sure the download directory exists, streams the HTTP body into a file
 * named after the version while posting percentages, then posts an install Intent for that file.
 * Each failure posts its code and returns early, and the finally block releases the streams and
 * the connection.
 */
package com.syvafen.yshpb.logic.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.util.LogX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载新版本安装包（在工作线程中调用，阻塞直到下载结束）。
 * 发给handler的消息：1001 下载中（arg1为百分比），1000 下载完成（obj为安装Intent），
 * 2000 超时，500 连接错误，9999 安装包无法保存，1002 服务器未返回安装包。
 */
public class DownClientApkRequest {

    private static final String TAG = "===DownClientApkRequest===";

    /**
     * In milliseconds, used for both the connect and the read timeout, so a stalled read also ends
     * the download after 30 s.
     */
    private static final int TIMEOUT = 30000;

    private Context context;
    private Handler handler;
    private String apkUrl;
    private String versionName;

    public DownClientApkRequest(Context context, Handler handler, String apkUrl, String versionName) {
        this.context = context;
        this.handler = handler;
        this.apkUrl = apkUrl;
        this.versionName = versionName;
    }

    public void connetionProcess() throws Exception {
        File dir = new File(YshPBApplication.getInstance().getDownloadSavePath());
        // mkdirs runs only when the directory is missing; if it still fails, 9999 is sent before
        // any network work starts.
        if (!dir.exists() && !dir.mkdirs()) {
            handler.sendEmptyMessage(9999);
            return;
        }
        // A null versionName gives yshpb_.apk; a file with the same name is overwritten.
        File apkFile = new File(dir, "yshpb_" + (versionName == null ? "" : versionName) + ".apk");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                handler.sendEmptyMessage(1002);
                return;
            }
            // -1 when the server sends no length, which turns off progress messages below.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            try {
                out = new FileOutputStream(apkFile);
            } catch (IOException e) {
                LogX.getInstance().e(TAG, e.toString());
                handler.sendEmptyMessage(9999);
                return;
            }
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // With total = 2,000,000, the first 8192-byte read gives 819200 / 2000000 = 0,
                    // equal to lastPercent, so nothing is sent; a message goes out only when the
                    // integer percent changes.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.sendMessage(handler.obtainMessage(1001, percent, 0));
                    }
                }
            }
            out.flush();
        } catch (SocketTimeoutException e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendEmptyMessage(2000);
            return;
        } catch (IOException e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendEmptyMessage(500);
            return;
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // 下载完成，交给系统安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Needed to start the install screen from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        handler.sendMessage(handler.obtainMessage(1000, intent));
    }
}
