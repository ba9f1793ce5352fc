// Stand-in for the Yixin SDK: the SDK is not served by any registry this project can reach.
// When Yixin announces its start, the app registers itself again under its app id, then gets
// onAfterYixinStart.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

    protected abstract String getAppId();

    protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

    @Override
    public void onReceive(Context context, Intent intent) {
        YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
        onAfterYixinStart(new YXMessageProtocol());
    }
}
