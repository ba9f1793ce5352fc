// Stand-in for the Yixin SDK: the SDK is not served by any registry this project can reach.
package im.yixin.sdk.api;

/** A web page link to share. */
public class YXWebPageMessageData {
    public String webPageUrl;
}
