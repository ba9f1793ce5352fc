// Stand-in for the WeChat SDK (old openapi layout): the SDK is not served by any registry this project can reach.
package com.tencent.mm.sdk.openapi;

/** A request sent to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
