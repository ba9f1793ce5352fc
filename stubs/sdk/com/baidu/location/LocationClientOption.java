// Stand-in for the Baidu location SDK: the SDK is not served by any registry this project can reach.
package com.baidu.location;

/** The settings a caller asks for; the stand-in keeps them but locates the same way regardless. */
public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
