/*
 * Hosts a Baidu map in which the user picks a point, first centred on the device's own location
 * and then moved by map taps, POI taps, marker taps or dragging the marker. Every pick goes
 * through getloc, which records the coordinates in positionx and positiony, recentres the map and
 * replaces the single marker, while an asynchronous reverse geocode later fills PositionName with
 * the address. A confirm tap runs an animation whose end writes the name and coordinates into
 * Model_date, then opens Activity_iwill. The stored LocMyYou flag decides whether they are saved
 * as the user's own position or as the destination.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evletor.Model.Model_date;
import com.evletor.R;

import java.util.ArrayList;

public class UI_iwill_locmap extends Fragment implements
		BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener,
		View.OnClickListener, BaiduMap.OnMapTouchListener, Animation.AnimationListener,BaiduMap.OnMarkerClickListener{
	MapView mMapView = null;
	// ---------定位服务
	private LocationClient mLocationClient;
	/**
	 * High-accuracy mode, applied to the location client options in onCreateView.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private LocationClientOption.LocationMode mCurrentMode;
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	// 标记物
	private Marker marker;
	private Marker mymarker;
	private String PositionName;
	/**
	 * Latitude of the current pick; getloc takes latitude as its x argument.
	 */
	private double positionx;
	/**
	 * Longitude of the current pick, stored from getloc's y argument.
	 */
	private double positiony;
	// --------------
	private Boolean IS_FIRST_LOC = true;
	/**
	 * Point the locate button returns to; null until getloc has run while IS_FIRST_LOC was true.
	 */
	LatLng MyPoint;
	BaiduMap mBaiduMap;
	private GeoCoder mSearch;
	private ImageView map_btn_loc;
	Model_date my;
	private ImageView map_pack;
	private FrameLayout map_btn_no;
	private FrameLayout map_btn_yes;
	private FrameLayout map_dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		my=new Model_date(getActivity());
		Log.d("map", "开始创建地图");
		// The map SDK is initialized before the layout is inflated, since the layout contains the
		// MapView.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		View view = inflater.inflate(R.layout.map_loc_iwill, container, false);
		map_btn_loc = (ImageView) view.findViewById(R.id.map_btn_loc);
		map_pack=(ImageView)view.findViewById(R.id.map_pack);
		map_btn_no=(FrameLayout)view.findViewById(R.id.map_btn_no);
		map_btn_yes=(FrameLayout)view.findViewById(R.id.map_btn_ok);
		map_dialog=(FrameLayout)view.findViewById(R.id.map_dialog);
		map_btn_loc.setOnClickListener(this);
		map_btn_no.setOnClickListener(this);
		map_btn_yes.setOnClickListener(this);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mMapView.removeViewAt(1);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapTouchListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix is requested every 5000 ms, but the listener stops the client after the first
		// usable fix, so in practice only that one is handled.
		option.setScanSpan(5000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap
				.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
					// 拖拽中
					public void onMarkerDrag(Marker marker) {
						Log.d("map", "拖拽中");
					}

					// 拖拽结束
					public void onMarkerDragEnd(Marker marker) {
						LatLng address = marker.getPosition();
						// Dropping the dragged marker makes its position the pick; no reverse
						// geocode is requested here, so PositionName keeps the previous address.
						getloc(address.latitude, address.longitude);
						Log.d("map", "拖拽结束");
					}

					// 开始拖拽
					public void onMarkerDragStart(Marker marker) {
						Log.d("map", "开始拖拽");
					}
				});
		mSearch = GeoCoder.newInstance();
		// Geocode answers are delivered to this fragment's onGetGeoCodeResult and
		// onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
		return view;
	}

	public void onReceivePoi(BDLocation poiLocation) {

	}

	/**
	 * Runs the confirm animation on map_pack and hides the dialog at once. Over 1000 ms the image
	 * shrinks from full size to nothing around its centre while sliding from 500 px above into
	 * place. Only the scale animation carries the listener, so its end triggers onAnimationEnd,
	 * which saves the pick and navigates.
	 */
	void finishposition() {
		map_pack.setVisibility(View.VISIBLE);
		Animation mScaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setDuration(1000);
		mScaleAnimation.setFillAfter(true);
		mScaleAnimation.setAnimationListener(this);
		Animation mTranslateAnimation=new TranslateAnimation(0, 0, -500, 0);
		mTranslateAnimation.setDuration(1000);
		// Passing false keeps each child's own interpolator instead of a shared one.
		AnimationSet	mAnimationSet=new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mTranslateAnimation);
		map_pack.startAnimation(mAnimationSet);
		map_dialog.setVisibility(View.GONE);
	}
	// 定位函数
	void getloc(double x, double y) {
		//  记录下坐标
		positionx = x;
		positiony = y;
		LatLng ll = new LatLng(x, y);
		// Zoom is set one level below the map's maximum, and the move is animated rather than
		// jumped.
		MapStatus mMapStatus = new MapStatus.Builder().target(ll)
				.zoom(mBaiduMap.getMaxZoomLevel() - 1).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		// Only one pick marker exists at a time; the previous one is removed before the new one is
		// added.
		if (marker != null) {
			marker.remove();
		}
		if (IS_FIRST_LOC) {
			MyPoint = new LatLng(x, y);
		}
		LatLng point = new LatLng(x, y);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_star_1);
		BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_2);
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bitmap);
		giflist.add(bitmap2);
		OverlayOptions pointop = new MarkerOptions().position(point)
				.icons(giflist).zIndex((int) mBaiduMap.getMaxZoomLevel() - 1)
				.draggable(true).period(10);
		marker = (Marker) mBaiduMap.addOverlay(pointop);
	}


	/**
	 * Handles location fixes; only the first non-null one is used, after which updates are
	 * stopped.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (IS_FIRST_LOC) {
				if (location == null || mMapView == null)
					return;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				String address = location.getAddrStr();
				String Province=location.getProvince();
				String city=location.getCity();
				String district=location.getDistrict();
				Log.d("map", "定位获得当前位置：" + address+Province+city+district);
				// The fix's province and city are stored in Model_date under nowProvince and
				// nowcity.
				my.My_setvalue("nowProvince", Province);
				my.My_setvalue("nowcity", city);
				// getloc runs while IS_FIRST_LOC is still true, so this fix becomes MyPoint for
				// the locate button.
				getloc(location.getLatitude(), location.getLongitude());
				// Stopping here ends the 5000 ms periodic updates after this fix.
				mLocationClient.stop();
				Log.d("map", "定位完成！");
				map_dialog.setVisibility(View.VISIBLE);
				// The fix's address text becomes the name saved on confirm unless a later reverse
				// geocode replaces it.
				PositionName =address;
				positionx= location.getLatitude();
				positiony= location.getLongitude();
			}
			IS_FIRST_LOC = false;
		}
	}

	@Override
	public void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		// mMapView is nulled after being destroyed, so a late first-fix callback returns early
		// through the null check in MyLocationListenner.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng address = marker.getPosition();
		// Reverse geocoding is asynchronous: PositionName changes only when
		// onGetReverseGeoCodeResult gets an error-free result, so a confirm tap before that keeps
		// the previous name.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(address));
		Log.d("map", "单击了地图");
		getloc(address.latitude, address.longitude);
		map_dialog.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public void onMapClick(LatLng point) {
		LatLng address = new LatLng(point.latitude, point.longitude);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(address));
		Log.d("map", "单击了地图");
		getloc(point.latitude, point.longitude);
		map_dialog.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		Log.d("map", "单击了标志物，标志物名字：" + poi.getName());
		LatLng address = poi.getPosition();
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(address));
		getloc(address.latitude, address.longitude);
		map_dialog.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Forward geocoding results are only logged; nothing here starts a forward geocode
		// request.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.d("map", "没有查询到结果");
			return;
		}
		Log.d("map", "获得编码结果" + result.getLocation());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.d("map", "没有查询到反向编码结果");
			return;
		}
		Log.d("map", "获得反向编码结果" + result.getAddress());
		// A failed or null result returns above and leaves PositionName unchanged; the tap's
		// coordinates were already recorded by getloc.
		PositionName = result.getAddress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_btn_loc:
			// 尚未定位成功时没有可返回的位置
			if (MyPoint != null) {
				getloc(MyPoint.latitude, MyPoint.longitude);
			}
			break;
		case R.id.map_btn_ok:
			finishposition();
			break;
		case	R.id.map_btn_no:
			// Cancelling only hides the dialog; the marker and recorded pick remain.
			map_dialog.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		int action = event.getAction();
        // Any press on the map hides the confirm dialog until a new pick shows it again.
        if (action == MotionEvent.ACTION_DOWN) {
    		map_dialog.setVisibility(View.GONE);
        }

	}
	// 动画结束后保存所选位置并跳转
	@Override
	public void onAnimationEnd(Animation animation) {
		// LocMyYou, default true, selects whether the pick is saved as the user's own position or
		// as the destination; coordinates are stored as strings, e.g. 29.5 becomes "29.5".
		if(my.My_getBvalue("LocMyYou", true))
		{
			
			my.My_setvalue("myposition_name", PositionName);
			my.My_setvalue("myposition_x", positionx+"");
			my.My_setvalue("myposition_y", positiony+"");
			Log. d("map", "我的地址保存成功:"+positionx+"   "+positiony);
		}else
		{
			
			my.My_setvalue("youposition_name", PositionName);
			my.My_setvalue("youposition_x", positionx+"");
			my.My_setvalue("youposition_y", positiony+"");
			Log. d("map", "目的地址保存成功:"+positionx+"   "+positiony);
		}
		Intent intent =new Intent(getActivity(), Activity_iwill.class);
		startActivity(intent);
		// The host activity is finished unless IsInSphere is stored as true, so by default the map
		// screen is not kept behind Activity_iwill.
		if(!my.My_getBvalue("IsInSphere", false))
		{
			this.getActivity().finish();
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
