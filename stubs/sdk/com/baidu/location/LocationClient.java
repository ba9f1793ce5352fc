// Stand-in for the Baidu location SDK: the SDK is not served by any registry this project can reach.
// The device has no position source here, so start() delivers one fix at the position held in
// latitude/longitude (a test may set them) to every registered listener, later on the main
// thread as a real fix arrives. A client stopped before then delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Where the stand-in device is: Lianyungang city centre. */
    public static volatile double latitude = 34.59665;
    public static volatile double longitude = 119.22161;
    /** How many fixes have been delivered in all (a test can read it). */
    public static volatile int fixesDelivered;

    private final Handler handler;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final BDLocation fix = new BDLocation(latitude, longitude);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                fixesDelivered++;
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
