// Stand-in for the Baidu location SDK: the SDK is not served by any registry this project can reach.
package com.baidu.location;

/** A position fix in degrees, with the kind of source that gave it. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The stand-in's fixes all come from its one known position, reported as a GPS fix. */
    public int getLocType() {
        return TypeGpsLocation;
    }
}
