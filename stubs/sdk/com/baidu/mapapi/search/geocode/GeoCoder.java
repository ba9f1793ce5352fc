// Stand-in for the Baidu map SDK: the SDK is not served by any registry this project can reach.
// There is no map server to ask, so the address is made from the coordinates themselves. The
// result arrives later on the main thread, as a reply from a search would.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, addressOf(point)));
                }
            }
        });
    }

    /** The address the stand-in gives for a point, e.g. "纬度34.596650 经度119.221610". */
    public static String addressOf(LatLng point) {
        return String.format(Locale.US, "纬度%.6f 经度%.6f", point.latitude, point.longitude);
    }

    /** Results still pending are dropped. */
    public void destroy() {
        destroyed = true;
    }
}
