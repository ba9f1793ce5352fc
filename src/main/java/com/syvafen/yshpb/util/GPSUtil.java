/*
 * Gets one location from the Baidu location SDK, then reverse-geocodes it to an address. getGps
 * starts a client with GPS on, bd09ll coordinates and scan span 0; the listener stops it on the
 * first callback, stores latitude and longitude in GlobalVariable and passes the location to
 * getAddress. The handler gets what=0 if either step fails and what=1 only after the address is
 * stored as well, so latitude and longitude can already be set when 0 arrives.
 */
package com.syvafen.yshpb.util;

import android.app.Activity;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvafen.yshpb.logic.global.GlobalVariable;

/**
 * 百度定位：取得一次位置，经纬度和反查到的地址存入GlobalVariable，
 * 成功向handler发送what=1，失败发送what=0。
 */
public class GPSUtil {

    /** Whether the SDK delivered a position: a GPS, network, offline or cached fix, not an error. */
    public static boolean isFix(BDLocation location) {
        if (location == null) {
            return false;
        }
        int locType = location.getLocType();
        return locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation;
    }

    public static void getGps(Activity activity, final Handler handler) {
        // Built on the application context, so the client keeps no reference to the activity.
        final LocationClient locationClient = new LocationClient(activity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // 只定位一次
                locationClient.stop();
                // Null, or any location type outside the four accepted by isFix, counts as
                // failure.
                if (!isFix(location)) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                // Stored as strings, e.g. a latitude of 31.2 becomes "31.2".
                GlobalVariable.GPS_LATITUDE = String.valueOf(location.getLatitude());
                GlobalVariable.GPS_LONGITUDE = String.valueOf(location.getLongitude());
                getAddress(location, handler);
            }
        });
        locationClient.start();
    }

    /**
     * 反查地址，成功后保存地址并通知handler
     */
    private static void getAddress(BDLocation location, final Handler handler) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // Only the reverse callback is used; the forward geocode callback does nothing.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Destroyed on the first result, so each getAddress call uses its own GeoCoder
                // once.
                geoCoder.destroy();
                // On a null result, an error or an empty address the handler gets 0 and
                // GPS_ADDRESS_DETAILE keeps its old value.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || StringUtil.isEmpty(result.getAddress())) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                GlobalVariable.GPS_ADDRESS_DETAILE = result.getAddress();
                handler.sendEmptyMessage(1);
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                new LatLng(location.getLatitude(), location.getLongitude())));
    }
}
