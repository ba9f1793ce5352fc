// Stand-in for the Yixin SDK: the SDK is not served by any registry this project can reach.
package im.yixin.sdk.api;

/** The message shared: its content plus title, description and thumbnail bytes. */
public class YXMessage {
    public final YXWebPageMessageData messageData;
    public String title;
    public String description;
    public byte[] thumbData;

    public YXMessage(YXWebPageMessageData messageData) {
        this.messageData = messageData;
    }
}
