/*
 * Keeps one upload manager per process. It turns each upload item into an upload task, records the
 * item in a list and hands the task to a task queue built with a limit of 3. The first getInstance
 * call creates the instance, and the context argument is not kept.
 */
package com.syvafen.yshpb.service.upload;

import android.content.Context;

import com.syvafen.yshpb.service.threadpool.TaskQueue;

import java.util.ArrayList;

public final class FileUploadManager {
    private static final int MAXCOUNT = 3;
    private static FileUploadManager instance = null;
    private TaskQueue requestQueue = new TaskQueue(MAXCOUNT);
    private ArrayList<UploadItem> listUploadTask;

    private FileUploadManager(Context context) {
    }

    /**
     * Synchronized so that two threads making the first call at once still share one instance.
     */
    public synchronized static FileUploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileUploadManager(context);
        }
        return instance;
    }

    /**
     * Creates the list lazily; the same item may be added more than once.
     */
    public void addUploadItem(UploadItem item) {
        if (listUploadTask == null) {
            listUploadTask = new ArrayList<UploadItem>();
        }
        listUploadTask.add(item);
    }

    public ArrayList<UploadItem> getUploadTasks() {
        if (listUploadTask == null) {
            listUploadTask = new ArrayList<UploadItem>();
        }
        return listUploadTask;
    }

    /**
     * The item itself is the task's listener, and field "from" is always "2". The handler is
     * copied before the task is queued so error messages reach the item's handler.
     */
    public void addUploadTask(UploadItem item) {
        final UploadFileTask uploadTask = new UploadFileTask(item,
                item.uploadServer, item.filePath);
        uploadTask.addPostParams("from", "2");
        uploadTask.addPostParams("event_id", item.parentEventId);
        uploadTask.addPostParams("sub_event_id", item.childEventId);
        uploadTask.addPostParams("content", item.content);
        item.uploadTask = uploadTask;
        // 加入上传列表
        addUploadItem(item);
        uploadTask.handler = item.handler;
        addRequest(uploadTask);
    }

    private void addRequest(UploadFileTask req) {
        if (requestQueue != null) {
            requestQueue.addTask(req);
        }
    }
}
