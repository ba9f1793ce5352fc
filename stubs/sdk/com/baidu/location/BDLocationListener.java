// Stand-in for the Baidu location SDK: the SDK is not served by any registry this project can reach.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** The stand-in reports no points of interest; listeners need not handle them. */
    default void onReceivePoi(BDLocation poiLocation) {
    }
}
