/*
 * Dispatches network results posted as Messages: the what code picks a branch, and transport
 * errors call an overridable hook and then show a toast. A finished response is judged by its
 * error code. Success goes to onSuccess; login expiry or a listed token error shows a
 * login-timeout toast and starts login. Every other code goes to onFailed, which subclasses must
 * implement along with onSuccess.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler基类 负责处理网络请求的回调 包括成功和失败等回调
 */
public abstract class NetHandler extends Handler {
    // 4004用户登录失效 token_null处理重新登录情况
    private static final String LOGIN_EXPIRE = "4004";
    private static final String TOKEN_NULL = "token_null";
    private static final String SUCCESS = "200";

    protected Context mContext = null;

    public NetHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each branch runs its hook before its toast, and any what value other than -1, 500, 2000
        // or 1000 is ignored.
        switch (msg.what) {
            case -1:
                otherErr();
                Toast.makeText(mContext, R.string.system_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case 500:
                networkErr();
                Toast.makeText(mContext, R.string.network_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case 2000:
                netTimeout();
                Toast.makeText(mContext, R.string.network_timeout,
                        Toast.LENGTH_SHORT).show();
                break;
            // For what 1000 the sender must put a CommonResp in obj, or the casts below throw; a
            // null obj only shows the system error toast.
            case 1000:
                if (msg.obj != null) {
                    String errCode = ((CommonResp) msg.obj).getError();
                    String errMsg = ((CommonResp) msg.obj).getMsg();
                    // Codes compare as strings, so "200" succeeds, while "1011" maps through
                    // TokenNull to token_null and sends the user to login.
                    if (errCode.equals(SUCCESS)) {
                        onSuccess(msg);
                    } else if (errCode.equals(LOGIN_EXPIRE)
                            || TOKEN_NULL.equals(TokenNull(errCode))) {
                        Toast.makeText(
                                mContext,
                                mContext.getResources().getString(
                                        R.string.ysh_login_timeout),
                                Toast.LENGTH_SHORT).show();
                        LoginUtil.login(mContext);
                    } else {
                        onFailed(errCode, errMsg, msg);
                    }
                } else {
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void otherErr() {

    }

    public void networkErr() {

    }

    public void netTimeout() {

    }

    /**
     * 封装token为空或者缺少必要参数 同一为调用方法
     */
    private String TokenNull(String errCode) {
        // The map is rebuilt on each call and holds nine codes; any other code yields an empty
        // string, so a code such as "1234" falls through to onFailed.
        Map<String, String> tokenErrors = new HashMap<String, String>();
        tokenErrors.put("1009", TOKEN_NULL);
        tokenErrors.put("1041", TOKEN_NULL);
        tokenErrors.put("1011", TOKEN_NULL);
        tokenErrors.put("1021", TOKEN_NULL);
        tokenErrors.put("1027", TOKEN_NULL);
        tokenErrors.put("1031", TOKEN_NULL);
        tokenErrors.put("1036", TOKEN_NULL);
        tokenErrors.put("2012", TOKEN_NULL);
        tokenErrors.put("3029", TOKEN_NULL);
        String value = tokenErrors.get(errCode);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 成功请求
     */
    public abstract void onSuccess(Message msg);

    /**
     * 失败请求
     */
    public abstract void onFailed(String errCode, String errMsg, Message msg);

}
