// Stand-in for the Yixin SDK: the SDK is not served by any registry this project can reach.
package im.yixin.sdk.api;

public interface IYXAPI {
    boolean registerApp();

    boolean isYXAppInstalled();

    boolean sendRequest(SendMessageToYX.Req req);
}
