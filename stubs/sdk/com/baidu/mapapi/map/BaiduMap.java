// Stand-in for the Baidu map SDK: the SDK is not served by any registry this project can reach.
// Nothing is drawn. The map keeps its status; a change that moves the centre is reported to the
// status-change listener (start, change, finish), as a moved map is.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status;
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    /** The stand-in draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Moves the map at once; a test can call this to pan the map as a user would. */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus old = status;
        status = update.applyTo(old);
        if (!sameCentre(old, status) && listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Removes overlays; the stand-in draws none. */
    public void clear() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    private static boolean sameCentre(MapStatus a, MapStatus b) {
        if (a == null) {
            return false;
        }
        LatLng x = a.target;
        LatLng y = b.target;
        if (x == null || y == null) {
            return x == y;
        }
        return x.latitude == y.latitude && x.longitude == y.longitude;
    }
}
