// Stand-in for the Baidu map SDK: the SDK is not served by any registry this project can reach.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change to the map: either a whole new status or only a new centre (zoom kept). */
public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    /** The status the map has after this change is made to current (which may be null). */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(target, current != null ? current.zoom : MapStatus.DEFAULT_ZOOM);
    }
}
