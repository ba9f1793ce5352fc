/*
 * Adapts Request to JSON services. Subclasses supply the request body and parse the response
 * string, while this class turns the chosen method into a ConnectionTask and routes the raw
 * response back to the parser.
 */
package com.syvafen.yshpb.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.yshpb.service.http.ConnectionTask;

/**
 * JSON格式的http请求基类。
 * 构造参数中的int是请求方式（1 GET，0 POST），不是Request中的http/https，请求总走http。
 */
public abstract class JsonRequest extends Request {

    public static final int REQUEST_GET = 1;
    public static final int REQUEST_POST = 0;

    /** 请求方式：REQUEST_GET或REQUEST_POST */
    protected int requestMethod;

    /**
     * GET请求
     */
    public JsonRequest(Context context, Handler handler, String url) {
        this(context, handler, url, REQUEST_GET);
    }

    public JsonRequest(Context context, Handler handler, String url, int requestMethod) {
        super(context, handler, url);
        this.requestMethod = requestMethod;
    }

    /**
     * 请求体JSON，可为null
     */
    protected abstract String createRequestPara();

    /**
     * 解析响应JSON
     */
    protected abstract void parseJsonResponse(String jsonStr);

    @Override
    protected ConnectionTask createConnectionTask() {
        // Only REQUEST_POST maps to POST; any other value, such as 5, falls back to GET.
        int method = requestMethod == REQUEST_POST ? ConnectionTask.METHOD_POST : ConnectionTask.METHOD_GET;
        return new ConnectionTask(httpUrl, method, createRequestPara(), MAX_CONNECTION_TIMEOUT, this);
    }

    @Override
    public void onResponse(int requestID, String response) {
        // requestID is not used; every response goes straight to the subclass parser.
        parseJsonResponse(response);
    }
}
