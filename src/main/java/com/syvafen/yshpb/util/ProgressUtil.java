/*
 * Keeps one static ProgressDialog shared by all screens. showProgressDialog always dismisses the
 * previous dialog first, so at most one exists; a context that is not an Activity shows nothing.
 * dismissProgressDialog does nothing when no dialog is held.
 */
package com.syvafen.yshpb.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局共用的一个加载进度框
 */
public class ProgressUtil {

    private static ProgressDialog progressDialog;

    /**
     * 显示进度框；已有进度框时先关闭。标签页运行在ActivityGroup中，
     * 这时进度框挂在父Activity的窗口上。
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        // E.g. an application context returns here after the old dialog has been closed.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Touches outside the dialog do not close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关闭进度框
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reset to null so the next show starts fresh and repeated dismiss calls do nothing.
            progressDialog = null;
        }
    }
}
