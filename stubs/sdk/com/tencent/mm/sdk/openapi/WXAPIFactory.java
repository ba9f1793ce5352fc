// Stand-in for the WeChat SDK (old openapi layout): the SDK is not served by any registry this project can reach.
// There is no WeChat app to hand requests to: the api records what it is given, so a test can
// read the registered app id and every request sent. WeChat reports as installed and new enough
// for timeline sharing unless a test changes appInstalled / supportApi. handleIntent delivers a
// response only for an intent carrying EXTRA_ERR_CODE (a test can start the entry screen with
// it as WeChat would with its answer).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** Intent extra (int) holding the errCode of a response handed to handleIntent. */
    public static final String EXTRA_ERR_CODE = "stand_in_wx_resp_err_code";

    public static volatile boolean appInstalled = true;
    public static volatile int supportApi = 0x21020001;
    /** The app id of the last registerApp. */
    public static volatile String registeredAppId;
    /** Every request given to sendReq, in order. */
    public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static class Api implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return appInstalled;
        }

        @Override
        public int getWXAppSupportAPI() {
            return supportApi;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sentRequests.add(req);
            return true;
        }
    }
}
