/*
 * Shows a Baidu map centred on the device's location, with the street address above it.
 * startLocation restarts the LocationClient; its first callback moves the map to the fix at zoom
 * 16 and starts a reverse geocode, whose result sets the address text. A failed fix or lookup
 * shows a retry prompt, and tapping the address row starts the sequence again. onDestroy stops the
 * client and releases the map and the geocoder.
 */
package com.syvafen.yshpb.ui.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.GPSUtil;

/**
 * 公交地图：定位当前位置，地图移到该处并显示当前地址；点击地址栏重新定位
 */
public class BusLineMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;
	private TextView mAddressView;
	private View mAddressLayout;
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		startLocation();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "公交地图", null, false, true);
		mMapView = (MapView) findViewById(R.id.bus_line_map_view);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mAddressView = (TextView) findViewById(R.id.bus_line_map_address_textview);
		mAddressLayout = findViewById(R.id.ysh_bus_line_address_change_layout);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// One fix is enough; the client is stopped on the first callback.
				mLocClient.stop();
				// GPSUtil.isFix decides whether the result is usable; on failure the map stays
				// where it was.
				if (!GPSUtil.isFix(location)) {
					mAddressView.setText("定位失败，点击重新定位");
					return;
				}
				LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
						new MapStatus.Builder().zoom(16.0F).target(point).build()));
				// The address text changes only when this lookup answers in
				// onGetReverseGeoCodeResult.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's own latitude/longitude system, the one its map uses, so the fix goes
		// straight into a LatLng without conversion.
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms, but the listener stops the client after the first one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
	}

	@Override
	public void bindListener() {
		mAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
	}

	private void startLocation() {
		mAddressView.setText("获取定位信息中...");
		// Stopping before starting lets a repeated tap restart the client instead of calling start
		// on one that is already running.
		mLocClient.stop();
		mLocClient.start();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_bus_line_map_layout;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocClient.stop();
		mMapView.onDestroy();
		mSearch.destroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code other than NO_ERROR shows the same retry prompt as a
		// failed fix.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mAddressView.setText("定位失败，点击重新定位");
			return;
		}
		mAddressView.setText(result.getAddress());
	}
}
