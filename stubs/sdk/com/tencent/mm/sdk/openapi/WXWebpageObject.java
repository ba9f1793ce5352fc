// Stand-in for the WeChat SDK (old openapi layout): the SDK is not served by any registry this project can reach.
package com.tencent.mm.sdk.openapi;

/** A web page link to share. */
public class WXWebpageObject {
    public String webpageUrl;
}
