// Stand-in for the WeChat SDK (old openapi layout): the SDK is not served by any registry this project can reach.
package com.tencent.mm.sdk.openapi;

/** WeChat's answer to a request; errCode is one of ErrCode. */
public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
