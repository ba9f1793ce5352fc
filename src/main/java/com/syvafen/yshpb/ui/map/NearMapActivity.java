/*
 * Lets the user pick a spot on a Baidu map and returns its address and coordinates to the caller.
 * If the starting intent carries a "lat,lng" string under "data", the map jumps there; otherwise a
 * LocationClient fetches the device position once. Each chosen point is stored in mPoint and sent
 * to the GeoCoder for reverse geocoding, whether it comes from the intent, the device fix or the
 * map centre after a pan or zoom. The geocode callback saves the address in mAddress and posts it
 * to the handler, which updates the address label. Tapping the title's right button finishes with
 * both values.
 */
package com.syvafen.yshpb.ui.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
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
 * 附近地图页
 *
 */
@SuppressLint("HandlerLeak")
public class NearMapActivity extends BaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener{
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private GeoCoder mSearch;
	private ImageView mCenterImg;
	private TextView mAddressTextView;
	/**
	 * Stays empty until a reverse geocode succeeds, so finishing before that returns an empty
	 * address.
	 */
	private String mAddress = "";
	/**
	 * The point currently chosen; null until the intent point is parsed, a location fix arrives or
	 * a map move ends.
	 */
	private LatLng mPoint;
	private RelativeLayout rightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}


	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.publish_location_title), getString(R.string.publish_location_right), false, false);
		mMapView = (MapView)findViewById(R.id.location_map_view);
		mBaiduMap = mMapView.getMap();
		mCenterImg = (ImageView)findViewById(R.id.location_center_img);
		rightView = (RelativeLayout)findViewById(R.id.common_title_right);
		mAddressTextView = (TextView)findViewById(R.id.location_address_tv);
		// Registering this activity routes every reverseGeoCode result to
		// onGetReverseGeoCodeResult below.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		String point = getIntent().getStringExtra("data");
		// No preset point, so the device is located in bd09ll coordinates, the system the Baidu
		// map draws in, and the fix can be shown without conversion.
		if(TextUtils.isEmpty(point)){
			mBaiduMap.setMyLocationEnabled(true);
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Asks for a fix every 1000 ms, but the listener stops the client on its first
			// callback, so only one result is used.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}else{
			try {
				// Expects "latitude,longitude", e.g. "39.9,116.4" gives LatLng(39.9, 116.4); a
				// string without a comma or with a non-number throws, and the empty catch leaves
				// the map unmoved with no lookup.
				mPoint = new LatLng(Double.valueOf(point.split("[,]")[0]), Double.valueOf(point.split("[,]")[1]));
				if(mPoint != null){
					MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(
							new MapStatus.Builder().zoom(17.0F).target(mPoint).build());
					// Centres on the point at zoom 17, the same zoom the device fix uses.
					mBaiduMap.animateMapStatus(msu);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mPoint));
					// An empty message carries no address, so the handler shows the centre marker
					// and the loading text until the geocode result arrives.
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
			}
		}
		//地图移动事件 
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}
			@Override
			public void onMapStatusChange(MapStatus status) {		
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Whenever a pan or zoom ends away from the chosen point, the map centre becomes
				// the chosen point and its address is looked up again.
				if (mPoint != null && status.target != null
						&& status.target.latitude == mPoint.latitude
						&& status.target.longitude == mPoint.longitude) {
					return;
				}
				mPoint = status.target;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mPoint));
				handler.sendEmptyMessage(0);
			}
		});
	}


	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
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
		// The location client exists only when no point came in the intent.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
		mSearch.destroy();
	}


	@Override
	public int getActivityLayout() {
		return R.layout.ysh_publish_location_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right://完成
			Intent mIntent = new Intent();
			mIntent.putExtra("address", mAddress);
			if(mPoint != null){
				// Sent back as "lat,lng", the same form read from the "data" extra; left out when
				// no point was chosen.
				mIntent.putExtra("point", new StringBuilder(String.valueOf(mPoint.latitude)).append(
					    ",").append(mPoint.longitude).toString());
			}
			// The caller reads "address" and "point" under result code 1000.
			setResult(1000, mIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/** 地址转经纬度 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {		
	}

	/** 经纬度转地址 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the previous mAddress and label text stay as they were.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Clears overlays, then recentres on the location the geocoder reports for the result.
		mBaiduMap.clear();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		Message mMessage = new Message();
		mMessage.what = 1;
		mAddress = result.getAddress();
		mMessage.obj = result.getAddress();
		handler.sendMessage(mMessage);
	}

	// -------------------------------------------百度地图接口以下代码-------------------------------------------//
	private Handler handler = new Handler(){
		// Runs on the main thread that created it; what 0 also reveals the centre marker and
		// label, what 1 only sets the text, and both fall back to the loading text when no address
		// is attached.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mCenterImg.setVisibility(View.VISIBLE);
				mAddressTextView.setVisibility(View.VISIBLE);
				String address0 = (String)msg.obj;
				if(!TextUtils.isEmpty(address0)){
					mAddressTextView.setText(address0);
				}else{
					mAddressTextView.setText("获取定位信息中...");
				}
				break;
			case 1:
				String address1 = (String)msg.obj;
				if(!TextUtils.isEmpty(address1)){
					mAddressTextView.setText(address1);
				}else{
					mAddressTextView.setText("获取定位信息中...");
				}
				break;

			default:
				break;
			}
		}
		
	};




	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopped before the fix check, so a first callback without a fix ends locating and
			// the map stays put until the user pans.
			mLocClient.stop();
			if (!GPSUtil.isFix(location) || mMapView == null)
				return;
			mPoint = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17.0F).target(mPoint).build());
			mBaiduMap.animateMapStatus(msu);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mPoint));
			handler.sendEmptyMessage(0);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
