// Stand-in for the WeChat SDK (old openapi layout): the SDK is not served by any registry this project can reach.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
