/*
 * Thin entry points that build a JsonDataRequest and send it at once. The GET variants carry no
 * body and the POST variants pass the parameter map. The overloads with isJson pass that flag on.
 * Each call creates its own request object, so calls do not share state.
 */
package com.syvafen.yshpb.util;

import android.content.Context;
import android.os.Handler;

import com.syvafen.yshpb.logic.request.JsonDataRequest;

import java.util.Map;

/**
 * 接口请求入口：path为相对路径（如"category/list"），请求 http://&lt;yshpb_request_url&gt;/api/path。
 * 结果发给handler：1000 成功（解析后的对象；isJson为true时为error为"200"的JSON字符串），
 * 2000 超时，500 连接错误，-1 解析错误。
 */
public class HttpRequestUtil {

    public static void sendHttpGetRequest(Context context, String path, Class<?> respClass, Handler handler) {
        new JsonDataRequest(context, path, respClass, handler).sendHttpRequest();
    }

    public static void sendHttpGetRequest(Context context, String path, Class<?> respClass, Handler handler,
            boolean isJson) {
        new JsonDataRequest(context, path, respClass, handler, isJson).sendHttpRequest();
    }

    public static void sendHttpPostRequest(Context context, String path, Map<String, Object> body,
            Class<?> respClass, Handler handler) {
        new JsonDataRequest(context, path, body, respClass, handler).sendHttpRequest();
    }

    public static void sendHttpPostRequest(Context context, String path, Map<String, Object> body,
            Class<?> respClass, Handler handler, boolean isJson) {
        new JsonDataRequest(context, path, body, respClass, handler, isJson).sendHttpRequest();
    }
}
