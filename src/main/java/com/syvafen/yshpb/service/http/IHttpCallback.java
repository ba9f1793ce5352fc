package com.syvafen.yshpb.service.http;

/**
 * http请求结果回调，在请求线程中调用
 */
public interface IHttpCallback {

    /**
     * 请求成功，返回响应内容
     */
    public void onResponse(int requestID, String response);

    /**
     * 连接或读取超时
     */
    public void onTimeOut(int requestID, String exception);

    /**
     * 连接错误（网络不通、服务器返回错误状态）
     */
    public void onConnError(int requestID, String exception);

    /**
     * 其它错误
     */
    public void onError(int requestID, String exception);
}
