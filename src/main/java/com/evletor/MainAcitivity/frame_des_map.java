/*
 * Shows a Baidu map fragment centred on a stored default point, marks that point with an animated
 * marker, and records where the device is when a location fix arrives. onCreateView initialises
 * the SDK before inflating the layout, binds the buttons and map, then calls getloc with
 * coordinates read from Model_date. getloc is the single place that moves the camera and replaces
 * the marker. The nested listener calls it again on each fix, saves province and city back to
 * Model_date, stops the location client and shows map_dialog. The map view is driven through
 * onResume, onPause and onDestroy, and onDestroy nulls it so late fixes are ignored.
 */
package com.evletor.MainAcitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.evletor.Model.Model_date;
import com.evletor.R;

import java.util.ArrayList;

public class frame_des_map extends Fragment{
	MapView mMapView=null;
	BaiduMap mBaiduMap;
	/**
	 * The one animated marker on the map; getloc removes it before adding its replacement, so at
	 * most one exists at a time.
	 */
	private Marker marker;
	private Marker mymarker;
	//定位图层显示方式
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    //定位工具
	private LocationClient mLocationClient; 
	//我的位置
	LatLng MyPoint;
	//定位模式
	private LocationClientOption.LocationMode mCurrentMode;
	//定位店铺名称
	private String PositionName;
	
	
	/**
	 * Latitude of the last point passed to getloc or received by the location listener; positiony
	 * holds the matching longitude.
	 */
	private double positionx;
	private double positiony;
	
	
	private ImageView map_btn_loc;
	private ImageView map_pack;
	
	//模板点击图
	private FrameLayout map_btn_no;
	private FrameLayout map_btn_yes;
	private FrameLayout map_dialog;
	private Model_date mydate;
	
	
    BitmapDescriptor mCurrentMarker;
    
    //定位实例
    public MyLocationListenner myListener  = new MyLocationListenner();
	
	//开始处理
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("map", "开始创建地图");
        // Runs before inflate, because the layout contains the MapView and the Baidu SDK must be
        // initialised before that view is built.
        SDKInitializer.initialize(getActivity().getApplicationContext());     
		View view=inflater.inflate(R.layout.map_use, container,false);
		
		//设置定位按钮
		map_btn_loc=(ImageView)view.findViewById(R.id.map_btn_loc);
		//设置下一步按钮
		map_pack=(ImageView)view.findViewById(R.id.map_pack);
		//设置模板选择按钮图层
		map_btn_no=(FrameLayout)view.findViewById(R.id.map_btn_no);
		map_btn_yes=(FrameLayout)view.findViewById(R.id.map_btn_ok);
		map_dialog=(FrameLayout)view.findViewById(R.id.map_dialog);
		//设置地图控件
        mMapView = (MapView)view.findViewById(R.id.map);
        
		//获取地图初始化
		 mBaiduMap=mMapView.getMap();
		 //去除地图自带的放大-缩小标签
		mMapView.showZoomControls(false);
		//去除比例尺
		mMapView.showScaleControl(false);
		//去除水印标识
		mMapView.removeViewAt(1);
		 //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //获取默认地址
		mydate=new Model_date(getActivity());
		// Stored values are strings, so they are parsed here; a non-numeric stored value makes
		// parseDouble throw NumberFormatException. The value under "yyy" becomes the latitude and
		// the one under "xxx" the longitude, since getloc's first parameter is the latitude.
		Double x = Double.parseDouble(mydate.My_getvalue("xxx", "29.1"));
		Double y = Double.parseDouble(mydate.My_getvalue("yyy", "29.2"));
		getloc(y,x);
        
		return view;
	}
	public void onReceivePoi(BDLocation poiLocation) {
	}
	void getloc(double x,double y){
		//地址纬度经度赋值到全局变量定位位置
		positionx=x;
		positiony=y;
        //定义地图状态
		LatLng ll = new LatLng( x,y);
		// Zooms to one step below the map's maximum zoom level, animating to the target instead of
		// jumping.
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(mBaiduMap.getMaxZoomLevel()-1 ).build());
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		
		// Removing the old marker first keeps repeated calls, one per location fix, from piling up
		// markers.
		if (marker != null){
			marker.remove();
		}
		   LatLng point = new LatLng(x,y);
	        
	        // The twelve frames run 1 to 6 and then 6 back to 1, so the looping animation plays
	        // out and back without a jump between the last and first frame.
	        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_star_1);
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_2);
        BitmapDescriptor bitmap3 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_3);
        BitmapDescriptor bitmap4 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_4);
        BitmapDescriptor bitmap5 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_5);
        BitmapDescriptor bitmap6 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_6);
        BitmapDescriptor bitmap7 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_6);
        BitmapDescriptor bitmap8 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_5);
        BitmapDescriptor bitmap9 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_4);
        BitmapDescriptor bitmap10 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_3);
        BitmapDescriptor bitmap11 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_2);
        BitmapDescriptor bitmap12 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_1);
        //构建GIF集合
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(bitmap);
        giflist.add(bitmap2);
        giflist.add(bitmap3);
        giflist.add(bitmap4);
        giflist.add(bitmap5);
        giflist.add(bitmap6);
        giflist.add(bitmap7);
        giflist.add(bitmap8);
        giflist.add(bitmap9);
        giflist.add(bitmap10);
        giflist.add(bitmap11);
        giflist.add(bitmap12);
		// period(5) sets the frame interval for the icon list; the z-index is the maximum zoom
		// level minus one, truncated to an int, and the marker can be dragged.
		OverlayOptions pointop = new MarkerOptions().position(point)
				.icons(giflist).zIndex((int)mBaiduMap.getMaxZoomLevel()-1)
				.draggable(true).period(5);
		marker = (Marker) (mBaiduMap.addOverlay(pointop));
	}
	@Override
	public void onStop() {
		
		super.onStop();
	}
	public void onDestroy(){
		// Turning off the location layer before destroying the view, then nulling mMapView, makes
		// the listener's null check drop any fix that arrives afterwards.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView=null;
		super.onDestroy();
	}
	@Override
     public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        }
        @Override
     public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        }
        /**
         * 定位SDK监听函数
         */
        public class MyLocationListenner implements BDLocationListener {
    		@Override
    		public void onReceiveLocation(BDLocation location) {
    			//map view 销毁后不在处理新接收的位置
    			if (location == null || mMapView == null){
    				return;
    			}
    			// Accuracy is the fix radius, and direction is a fixed value rather than a sensor
    			// heading.
    			MyLocationData locData = new MyLocationData.Builder()
    					.accuracy(location.getRadius())
    					// 此处设置开发者获取到的方向信息，顺时针0-360
    					.direction(100).latitude(location.getLatitude())
    					.longitude(location.getLongitude()).build();
    			
    			//设置定位数据
    			mBaiduMap.setMyLocationData(locData);
    			String address=location.getAddrStr();
    			String Province=location.getProvince();
    			String city=location.getCity();
    			String district=location.getDistrict();
    			Log.d("map", "定位获得当前位置："+address+Province+city+district);
    			// Province and city are persisted through Model_date under "nowProvince" and
    			// "nowcity".
    			mydate.My_setvalue("nowProvince", Province);
    			mydate.My_setvalue("nowcity", city);
    			// Recentres the map and moves the marker to the fix; this call also sets positionx
    			// and positiony.
    			getloc(location.getLatitude(), location.getLongitude());
    			//执行弹窗
    			mLocationClient.stop();
    			Log.d("map", "定位完成！");
    			map_dialog.setVisibility(View.VISIBLE);
    			PositionName=address;
    			positionx=location.getLatitude();
    			positiony=location.getLongitude();
    		}
        }

}
