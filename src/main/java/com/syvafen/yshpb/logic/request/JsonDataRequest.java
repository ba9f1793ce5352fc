/*
 * Generic JSON request: GET constructors send no body, and POST constructors serialize a map to
 * JSON. Every response is parsed by Gson into the given bean class and posted to the Handler as
 * message 1000. With isJsonString the bean must be a CommonResp, and the patched JSON text goes
 * out on 1000 only when its error is "200", otherwise -1. Any parse or cast failure also posts -1.
 */
package com.syvafen.yshpb.logic.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.platformtools.Log;
import com.syvafen.yshpb.logic.model.response.CommonResp;

import java.util.Map;

/**
 * 通用json数据请求
 * 
 */
public class JsonDataRequest extends JsonRequest
{

    /**
     * POST body source; it stays null for the GET constructors, so createRequestPara returns null
     * for them.
     */
    private Map<String, Object> reqDataMap = null;
    
    /**
     * Target class for Gson; when isJsonString is true it must be a CommonResp, or the cast throws
     * and -1 is sent.
     */
    private Class<?> rspBeanClass = null;
    
    /**
     * Chooses whether the Handler gets the response text after an error check, or the parsed bean
     * with no check.
     */
    private boolean isJsonString = false;
    
    public JsonDataRequest(Context context, String url, Class<?> rspBean, Handler handler)
    {
        super(context, handler, url, REQUEST_GET);
        rspBeanClass = rspBean;
    }
    
    public JsonDataRequest(Context context, String url, Class<?> rspBean, Handler handler, boolean isJson)
    {
        super(context, handler, url, REQUEST_GET);
        rspBeanClass = rspBean;
        isJsonString = isJson;
    }
    
    public JsonDataRequest(Context context, String url, Map<String, Object> reqData, Class<?> rspBean, Handler handler)
    {
        super(context, handler, url, REQUEST_POST);
        rspBeanClass = rspBean;
        reqDataMap = reqData;
    }
    
    public JsonDataRequest(Context context, String url, Map<String, Object> reqData, Class<?> rspBean, Handler handler, boolean isJson)
    {
        super(context, handler, url, REQUEST_POST);
        rspBeanClass = rspBean;
        reqDataMap = reqData;
        isJsonString = isJson;
    }
    
    @Override
    protected String createRequestPara()
    {
        String jsonStr = null;
        // An empty map, like a null one, yields a null body.
        if (reqDataMap != null && reqDataMap.size() > 0)
        {
            Gson gson = new Gson();
            // A value that is Gson's own text of an array (goods, attr, attrs) goes out as that
            // array; other text keeps its escapes.
            JsonObject json = gson.toJsonTree(reqDataMap).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet())
            {
                // Non-primitive values (nested maps, lists, JSON null) give "" here, so they are
                // never rewritten.
                String text = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
                if (text.startsWith("["))
                {
                    try
                    {
                        JsonElement array = JsonParser.parseString(text);
                        // Round-trip test: only text that Gson writes back identically is swapped
                        // for the array, so "[1]" becomes an array while "[ 1 ]" stays a string
                        // because re-serializing gives "[1]".
                        if (array.isJsonArray() && gson.toJson(array).equals(text))
                        {
                            entry.setValue(array);
                        }
                    }
                    catch (JsonParseException e)
                    {
                    }
                }
            }
            jsonStr = gson.toJson(json);
            // Util.chinaToUnicode spells a Chinese character as a backslash, u and four hex digits;
            // that text goes out as the JSON escape it spells.
            jsonStr = jsonStr.replaceAll("\\\\\\\\(u[0-9a-f]{4})", "\\\\$1");
            Log.i("Request JSON ------->", jsonStr);
        }
        return jsonStr;
    }
    
    @Override
    protected void parseJsonResponse(String jsonStr)
    {
        Log.i("Response JSON ----->", jsonStr);
        // Empty-string "data", "child" and "goods" values become null before Gson runs, so bean
        // fields of object or list type do not fail on "".
        String strResp = stringReplace(jsonStr);
        Gson gson = new Gson();
        try
        {
            Object resp = gson.fromJson(strResp, rspBeanClass);
            if (isJsonString)
            {
                // A null error throws NullPointerException, which the catch below turns into -1.
                if (((CommonResp)resp).getError().equals("200"))
                {
                    // Sends strResp, the patched text, not the parsed bean.
                    handler.sendMessage(handler.obtainMessage(1000, strResp));
                }
                else
                {
                    handler.sendMessage(handler.obtainMessage(-1));
                }
            }
            else
            {
                handler.sendMessage(handler.obtainMessage(1000, resp));
            }
        }
        catch (Exception e)
        {
            // Catches everything, including Gson syntax errors and the CommonResp cast. The
            // message carries no obj and nothing is logged.
            handler.sendMessage(handler.obtainMessage(-1));
        }
    }
    
    /**
     * 字符串替换
     */
    private String stringReplace(String jsonStr)
    {
        String strResp = jsonStr;
        // replaceAll reads each pattern as a regex, but these contain no metacharacters, so they
        // match literally. Every occurrence at any depth is rewritten, e.g. {"x":{"data":""}}
        // becomes {"x":{"data":null}}. Only the exact spacing shown is matched.
        String strDataReplace = "\"data\":\"\"";
        String strDataRep = "\"data\":null";
        String goodsStrDataReplace = "\"goods\":\"\"";
        String goodsStrDataRep = "\"goods\":null";
        String childDataReplace = "\"child\":\"\"";
        String childDataRep = "\"child\":null";
        if (jsonStr.contains(strDataReplace))
        {
            strResp = strResp.replaceAll(strDataReplace, strDataRep);
        }
        if (jsonStr.contains(childDataReplace)){
            strResp = strResp.replaceAll(childDataReplace, childDataRep);
        }
        if (jsonStr.contains(goodsStrDataReplace))
        {
            strResp = strResp.replaceAll(goodsStrDataReplace, goodsStrDataRep);
        }
        
        return strResp;
    }
}
