/*
 * Keeps one process-wide instance that turns an UploadItem into an UploadFileTask and hands it to
 * a TaskQueue built with MAXCOUNT. The item itself is the task's listener. The most recently added
 * item is remembered so callers can read or clear it, and getUploadItem returns null before any
 * add or after clearUploadItem.
 */
package com.syvafen.yshpb.logic.upload;

import com.syvafen.yshpb.logic.model.UploadItem;
import com.syvafen.yshpb.service.threadpool.TaskQueue;

/**
 * 文件上传管理者，负责管理上传任务状态信息
 * <功能详细描述>
 * 
 */
public final class FileUploadManager
{
    
    // 队列最大个数
    private static final int MAXCOUNT = 3;
    
    private static FileUploadManager instance;
    
    /**
     * Holds only the last item passed to addUploadTask; each new add replaces it, even while an
     * earlier upload is still queued.
     */
    private UploadItem item;
    
    private TaskQueue requestQueue = new TaskQueue(MAXCOUNT);
    
    private FileUploadManager()
    {
        
    }
    
    /**
     * 获取实例
     * <功能详细描述>
     * @return
     * @see [类、类#方法、类#成员]
     */
    public static synchronized FileUploadManager getInstance()
    {
        if (instance == null)
        {
            instance = new FileUploadManager();
        }
        return instance;
    }
    
    /**
     * 清除上传项
     * <功能详细描述>
     * @see [类、类#方法、类#成员]
     */
    public void clearUploadItem()
    {
        this.item = null;
    }
    
    /**
     * 获取上传项
     * <功能详细描述>
     * @return
     * @see [类、类#方法、类#成员]
     */
    public UploadItem getUploadItem()
    {
        return item;
    }
    
    /**
     * 创建上传任务
     * <功能详细描述>
     * @param item
     * @see [类、类#方法、类#成员]
     */
    public void addUploadTask(UploadItem item)
    {
        // The item is passed as the listener, so its own callbacks receive the start, progress,
        // success, cancel and error events of this upload.
        UploadFileTask uploadTask =
            new UploadFileTask(item,
                item.uploadServer,
                item.filePath,
                item.msgMode,
                item.fileType);
        
        item.uploadTask = uploadTask;
        this.item = item;
        uploadTask.longitude = item.longitude;
        uploadTask.latitude = item.latitude;
        uploadTask.address = item.address;
        // 添加到任务队列
        addRequest(uploadTask);
    }
    
    /**
     * 添加任务到任务队列
     * <功能详细描述>
     * @param req
     * @see [类、类#方法、类#成员]
     */
    private void addRequest(UploadFileTask req)
    {
        if (requestQueue != null)
        {
            requestQueue.addTask(req);
        }
    }
    
}
