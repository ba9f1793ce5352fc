/*
 * Holds one upload's settings and receives its events. Errors and success become messages on the
 * handler, and success and cancel also drop this item from the FileUploadManager's task
 * collection. Start, pause and progress are ignored.
 */
package com.syvafen.yshpb.service.upload;

import android.os.Handler;

import com.syvafen.yshpb.logic.upload.IHttpListener;

/**
 * 一个上传任务：上传地址、文件和附带的事件信息；任务的回调转给handler
 */
public class UploadItem implements IHttpListener {
    public String uploadServer;
    public String filePath;
    public String parentEventId;
    public String childEventId;
    public String content;
    public UploadFileTask uploadTask;
    public Handler handler;

    @Override
    public void onError(int failType, String description) {
        send(failType, description);
    }

    @Override
    public void canceledCallback() {
        FileUploadManager.getInstance(null).getUploadTasks().remove(this);
    }

    @Override
    public void taskStartCallback() {
    }

    @Override
    public void pausedCallback() {
    }

    @Override
    public void taskSuccessCallback(Object obj) {
        FileUploadManager.getInstance(null).getUploadTasks().remove(this);
        send(HTTP_IMAGE_SUCESS, obj);
    }

    @Override
    public void onProgressChanged(long getLenth, long total) {
    }

    /**
     * With no handler the event is dropped. The message carries the failure type or success code
     * as what, and the description or result as obj.
     */
    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }
}
