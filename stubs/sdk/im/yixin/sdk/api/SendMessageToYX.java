// Stand-in for the Yixin SDK: the SDK is not served by any registry this project can reach.
package im.yixin.sdk.api;

public class SendMessageToYX {

    /** Share message to a chat (scene 0) or to the friends' timeline (scene 1). */
    public static class Req {
        public String transaction;
        public YXMessage message;
        public int scene;
    }
}
