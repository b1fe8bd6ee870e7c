/*
 * Shows one place on a Baidu map with a marker, centred at zoom 16. The coordinates come from
 * intent extras. If either one is zero and a place name is given, the name is sent to a lookup
 * service, and the handler copies the returned lat and lng into the fields before adding the
 * marker and centring the map. An intent flag of 1 sets a custom title and draws the marker from a
 * layout showing the name extra; otherwise a drawable icon is used. The map view follows the
 * activity's resume, pause and destroy. The locate button adds the marker and centres the map
 * again.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.LatlngData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener{
	private MapView mBaiduMap;
	private BaiduMap mBaiduManager;
	private double lat,lon;
	private View mBackViewIv;
	private ImageView mBackLocationIv;
	private String locationName;

	@Override
	protected void initHttpRequestResultHandler() {
		// The base implementation is empty; the handler is fully defined here.
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String type, String result,
					String requesttype, Object attachment) {
				if (type.equals("get_position_by_name")) {
					if (!result.equals("")) {
						LatlngData dataLatLng = JsonFactory.creatObject(result, LatlngData.class);
						lat = dataLatLng.lat;
						lon = dataLatLng.lng;
						// A zero in either returned coordinate brings up the unknown-place toast,
						// but the marker and centring below still use those values.
						if (lat==0||lon==0) {
							Toast.makeText(BaiduMapActivity.this, "未知地点", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BaiduMapActivity.this, "未知地点", Toast.LENGTH_SHORT).show();
					}
					// Runs after both a parsed reply and an empty one. On an empty reply, lat and
					// lon still hold the intent values, at least one of which is zero.
					setMarker();
					setUserMapCenter();
				}
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		TextView mTvTitleText = findViewById(R.id.title_textview);
		if (getIntent().getIntExtra("flag", 0)==1) {
			mTvTitleText.setText(getIntent().getStringExtra("title"));
		}
		// The handler must exist before the lookup request below uses it.
		initHttpRequestResultHandler();
		lat = getIntent().getDoubleExtra("lat", 0);
		lon = getIntent().getDoubleExtra("lon", 0);
		locationName = getIntent().getStringExtra("locationName");
		mBaiduMap = findViewById(R.id.baidu_map);
		mBackLocationIv = findViewById(R.id.back_location_iv);
		mBackViewIv = findViewById(R.id.back_btn);

		
		mBaiduManager = mBaiduMap.getMap();
		mBaiduManager.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Both coordinates must be non-zero to skip the lookup. For example, lat 31.2 with lon 0
		// still goes through the place-name lookup.
		if (lat!=0&&lon!=0) {
			setMarker();
			setUserMapCenter();
		} else {
			// With an empty name no request is sent; the marker and centre use the intent values
			// directly.
			if (!locationName.equals("")) {
				HttpUtil.getLocationByName(mApplication.getDeviceSession(), mHttpRequestResultHandler, locationName, null);
			} else {
				setMarker();
				setUserMapCenter();
				Toast.makeText(BaiduMapActivity.this, "未知地点", Toast.LENGTH_SHORT).show();
			}
		}
		

		mBackLocationIv.setOnClickListener(this);
		mBackViewIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Each call adds another overlay and removes none, so a repeated tap on the locate button
	 * places a new marker at the same spot.
	 */
	private void setMarker() {
		LatLng latLng = new LatLng(lat,lon);
		BitmapDescriptor bitmap;
		if (getIntent().getIntExtra("flag", 0)==1) {
			View view = View.inflate(this, R.layout.view_baidu_marker, null);
			TextView nameTv = view.findViewById(R.id.name_tv);
			nameTv.setText(getIntent().getStringExtra("name"));
			// fromView renders the inflated layout, with its name text, into a bitmap for the
			// marker icon.
			bitmap = BitmapDescriptorFactory.fromView(view);
		} else {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_marker_icon);
		}
		OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
		mBaiduManager.addOverlay(option);
	}
	private void setUserMapCenter() {
		double zoomNum = 16;
		LatLng latLng = new LatLng(lat,lon);
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom((float) zoomNum).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduManager.setMapStatus(mMapStatusUpdate);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mBaiduMap.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mBaiduMap.onPause();
	}
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity's own teardown, and the reference is then
		// dropped.
		mBaiduMap.onDestroy();
		mBaiduMap = null;
		super.onDestroy();
	}
	@Override
	protected void initContentView() {
		
	}
	@Override
	public void releaseData() {
		
	}
	/**
	 * Only mBackLocationIv is registered with this listener; the back button has its own.
	 */
	@Override
	public void onClick(View v) {
		setMarker();
		setUserMapCenter();
	}
}
