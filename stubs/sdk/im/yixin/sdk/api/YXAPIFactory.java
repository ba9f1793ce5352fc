// Stand-in for the Yixin SDK: the SDK is not served by any registry this project can reach.
// There is no Yixin app to hand requests to: the api records what it is given, so a test can
// read the registered app ids and every request sent. Yixin reports as installed unless a test
// sets appInstalled to false.
package im.yixin.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class YXAPIFactory {

    public static volatile boolean appInstalled = true;
    /** The app id of the last registerApp. */
    public static volatile String registeredAppId;
    /** Every request given to sendRequest, in order. */
    public static final List<SendMessageToYX.Req> sentRequests = new ArrayList<SendMessageToYX.Req>();

    public static IYXAPI createYXAPI(Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean isYXAppInstalled() {
                return appInstalled;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                sentRequests.add(req);
                return true;
            }
        };
    }
}
