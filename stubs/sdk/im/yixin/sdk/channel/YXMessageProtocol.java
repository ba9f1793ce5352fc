// Stand-in for the Yixin SDK: the SDK is not served by any registry this project can reach.
// What Yixin sent when it started; the app reads nothing from it.
package im.yixin.sdk.channel;

public class YXMessageProtocol {
}
