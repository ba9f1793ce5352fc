package com.syvafen.yshpb.logic.upload;

/**
 * Http请求监听事件
 * <功能详细描述>
 * 
 */
public interface IHttpListener
{
    /**
     * UploadFileTask also uses HTTP_SER_ERROR, HTTP_FAILED and HTTP_TIMEOUT as Handler message
     * codes, not only as onError types.
     */
    public static final int HTTP_IMAGE_SUCESS = 210;
    
    public static final int HTTP_XML_SUCCESS = 209;
    
    public static final int HTTP_IMAGE_NOTFOUND = 404;
    
    public static final int HTTP_SER_ERROR = 500;
    
    /**
     * HTTP_TIMEOUT is sent when the task queue reports onTaskResponse.
     */
    public static final int HTTP_TIMEOUT = 501;
    
    public static final int HTTP_FAILED = 502;
    
    /**
     * 任务失败
     * <功能详细描述>
     * @param failType http请求错误类型 
     * @param description 错误描述
     * @see [类、类#方法、类#成员]
     */
    public void onError(int failType, String description);
    
    /**
     * 任务取消事件
     * <功能详细描述>
     * @see [类、类#方法、类#成员]
     */
    public void canceledCallback();
    
    /**
     * Http任务開始事件
     * <功能详细描述>
     * @see [类、类#方法、类#成员]
     */
    public void taskStartCallback();
    
    public void pausedCallback();
    
    /**
     * 获取任务完成事件
     * <功能详细描述>
     * @param obj
     * @see [类、类#方法、类#成员]
     */
    public void taskSuccessCallback(Object obj);
    
    /**
     * 任务进度变化监听事件
     * <功能详细描述>
     * @param total 数据总长度
     * @param getLenth 已经获取的数据
     * @see [类、类#方法、类#成员]
     */
    public void onProgressChanged(long getLenth, long total);
    
}
