/*
 * Shows a Baidu map centred on a shop whose position arrives as a "latitude,longitude" string in
 * the "data" extra. onCreate lays out the screen, initViews reads the extra and moves the camera,
 * and the pause, resume and destroy callbacks are passed on to the MapView so the map follows the
 * activity's lifecycle.
 */
package com.syvafen.yshpb.ui.map;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;

/**
 * 商家位置：地图以 data 中的 "纬度,经度" 为中心显示商家所在位置
 */
public class ShopAddressMapActivity extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "商家位置", null, false, true);
		mMapView = (MapView) findViewById(R.id.shop_address_map_view);
		mBaiduMap = mMapView.getMap();
		// Only a string that splits on commas into exactly two parts moves the map, e.g.
		// "31.2,121.5" becomes LatLng(31.2, 121.5) at zoom 17; an empty extra or any other part
		// count leaves the map at its default view.
		String point = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(point)) {
			String[] array = point.split("[,]");
			if (array.length == 2) {
				LatLng latLng = new LatLng(Double.valueOf(array[0]), Double.valueOf(array[1]));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
						new MapStatus.Builder().zoom(17.0F).target(latLng).build()));
			}
		}
	}

	@Override
	public void bindListener() {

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
		mMapView.onDestroy();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_business_detail_location_layout;
	}
}
