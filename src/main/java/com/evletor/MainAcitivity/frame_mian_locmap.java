/*
 * Shows a map screen where the user picks a point and saves it as a position, while reporting the
 * device's own location to a server and drawing the places the server sends back. The first
 * location fix centers the map, stores the fix in Model_date values and posts the coordinates; a
 * reply coded 31001 adds one pin per returned point. Taps on the map, a marker or a map POI move a
 * single animated target marker through getloc and reverse-geocode its name. Confirming plays a
 * pack animation, and its end saves positionx, positiony and PositionName as either the
 * destination or the user's own position. onCreateView must run first, because every other method
 * uses the views, clients and searchers it creates.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is the listener for clicks, map events, geocoding, POI search, HTTP replies and the
 * pack animation, so all these handlers share the fields below.
 */
public class frame_mian_locmap extends Fragment implements BaiduMap.OnMapClickListener,OnGetGeoCoderResultListener,
View.OnClickListener,BaiduMap.OnMapTouchListener,Animation.AnimationListener,BaiduMap.OnMarkerClickListener,View.OnTouchListener
,My_http.Oncallback,OnGetPoiSearchResultListener{
	MapView mMapView = null;//地图控件
	BaiduMap mBaiduMap;//地图管理控件
	private GeoCoder mSearch;//坐标搜索监听器
	private LocationClient mLocationClient;//定位监听器
	/**
	 * The single animated target marker; getloc removes it before adding a new one, so pins added
	 * from server replies are not affected by that removal.
	 */
	private Marker marker;//目标标示
	private String PositionName;//目标地址名称
	/**
	 * Latitude goes in positionx and longitude in positiony; getloc and the first fix write them,
	 * and onAnimationEnd saves them as text.
	 */
	private double positionx,positiony;//目标地址经纬度
	private String myaddress;//我的地址
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;//定位模式
	public MyLocationListenner myListener = new MyLocationListenner();//地位事件监听实现类
	/**
	 * Set by getloc only during the first fix, then overwritten by each pin parsed from a 31001
	 * reply, so after such a reply it holds the last pin's position.
	 */
	LatLng MyPoint;//我的位置
	Model_date my;//我的p(shuju

	/**
	 * While true, the location listener handles fixes, getloc records MyPoint and onResume
	 * restarts a stopped client; the listener sets it to false at the end of its first handled
	 * fix.
	 */
	private Boolean IS_FIRST_LOC = true;//是否是初次定位
	/**
	 * Set in onDestroy; Oncallback checks it before adding pins, because an HTTP reply can arrive
	 * after the map view has been destroyed.
	 */
	private Boolean IsDestroy = false;//是否销毁了
	BitmapDescriptor  mCurrentMarker;//更换标注图标

	//控件区和动画区
	Animation mScaleAnimation,anim,anim2;//动画
	private FrameLayout map_btn_no,map_btn_yes;//取消或是确定我的位置或目的地
	private FrameLayout main_serch;//搜索
	private TextView main_tx_serch;//搜索内容
	private FrameLayout main_btn_myhelp,main_btn_helper_1,main_btn_helper_2;//助手按钮与效果
	private ImageView mian_open2weima;//打开二维码扫描
	private FrameLayout myhelp_bg;//助手扩展的背景
	private FrameLayout map_dialog;//弹出确定的小框
	private ImageView map_btn_loc,map_pack,main_mohu;//地图定位按钮,打包快递的图片,主页模糊图片
	private FrameLayout maploc_helpnuo,maploc_btn_nuo;//助手托功能界面的按钮与输入框
	private EditText edt_helpnuo;
	My_http httpc;//我的网络处理
	/**
	 * Filled by Oncallback from field a of the reply and reset to an empty string first, so a
	 * reply that fails to parse matches no status branch.
	 */
	String statusCode;
	JSONObject jsonObject;

	private FrameLayout map_log_btn_click1,map_log_btn_click2;//消息日志按钮
	/**
	 * Its results reach onGetPoiResult and onGetPoiDetailResult.
	 */
	PoiSearch mPoiSearch;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		my = new Model_date(getActivity());
		Log.d("map","开始创建地图");
		// Must come before the layout is inflated, because the MapView inside that layout needs
		// the SDK to be initialized.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		
		View view = inflater.inflate(R.layout.map_loc,container, false);
		map_btn_loc = (ImageView)view.findViewById(R.id.map_btn_loc);
		map_pack = (ImageView)view.findViewById(R.id.map_pack);
		myhelp_bg = (FrameLayout)view.findViewById(R.id.main_myhelp_bg);
		mian_open2weima = (ImageView)view.findViewById(R.id.mian_open2weima);
		map_btn_no = (FrameLayout)view.findViewById(R.id.map_btn_no);
		map_btn_yes = (FrameLayout)view.findViewById(R.id.map_btn_ok);
		map_dialog = (FrameLayout)view.findViewById(R.id.map_dialog);
		main_tx_serch = (TextView)view.findViewById(R.id.main_tx_serch);
		main_serch = (FrameLayout)view.findViewById(R.id.main_serch);
		main_btn_myhelp = (FrameLayout)view.findViewById(R.id.main_btn_myhelp);
		main_btn_helper_1 = (FrameLayout)view.findViewById(R.id.main_btn_helper_1);
		main_btn_helper_2 = (FrameLayout)view.findViewById(R.id.main_btn_helper_2);
		maploc_helpnuo = (FrameLayout)view.findViewById(R.id.maploc_helpnuo);
		maploc_btn_nuo = (FrameLayout)view.findViewById(R.id.maploc_btn_nuo);
		map_log_btn_click1 = (FrameLayout)view.findViewById(R.id.map_log_btn_click1);
		map_log_btn_click2 = (FrameLayout)view.findViewById(R.id.map_log_btn_click2);
		edt_helpnuo = (EditText) view.findViewById(R.id.maploc_edt_helpnuo);
		main_mohu = (ImageView)view.findViewById(R.id.main_mohu);
		main_serch.setOnClickListener(this);
		myhelp_bg.setOnClickListener(this);
		map_btn_loc.setOnClickListener(this);
		map_btn_no.setOnClickListener(this);
		map_btn_yes.setOnClickListener(this);
		mian_open2weima.setOnClickListener(this);
		main_btn_myhelp.setOnClickListener(this);
		maploc_btn_nuo.setOnClickListener(this);
		map_log_btn_click1.setOnClickListener(this);
		map_log_btn_click2.setOnClickListener(this);
		map_dialog.setOnClickListener(this);

		mMapView =(MapView)view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mMapView.removeViewAt(1);  
		mBaiduMap.setOnMapClickListener(this);//监听地图单击
		mBaiduMap.setOnMapTouchListener(this);//地图触摸监听
		// Enables the location layer that the listener's setMyLocationData call draws into.
		mBaiduMap.setMyLocationEnabled(true);
	
		mLocationClient = new LocationClient(getActivity());     //声明LocationClient类
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，
		// The listener stops the client after the first handled fix, so this 5000 ms repeat only
		// matters while no fix has been accepted.
		option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setAddrType("all");
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		
		mLocationClient.start();
		mBaiduMap.setOnMarkerClickListener(this);
		// Posts made through httpc pass this fragment as the callback; the two-argument Oncallback
		// handles both the 31001 code and the 500xx codes.
		httpc = new My_http();

		//创建PoiSearch实例
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		//创建GeoCoder实例对象,并定义监听
		mSearch = GeoCoder.newInstance();
		// Geocode replies go to onGetGeoCodeResult, which moves the target to the result;
		// reverse-geocode replies go to onGetReverseGeoCodeResult, which only renames the target.
		mSearch.setOnGetGeoCodeResultListener(this);
		
		return view;
	}

	/**
	 * Registered in onCreateView; it acts on the first usable fix only, then stops the location
	 * client.
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * getloc runs while IS_FIRST_LOC is still true, so it records MyPoint; the flag is cleared
		 * last. A null location or a destroyed map leaves the flag true.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if(IS_FIRST_LOC&&location!=null&&mMapView!=null){
				// 设置定位数据
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				String address = location.getAddrStr();//可以从这个里面提取你要的东西
				String Province = location.getProvince();
				String city = location.getCity();
				String district =location.getDistrict();
				Log.d("map","定位获得当前位置："+address+Province+city+district);
				// Province and city are saved under the now keys here and under the my keys below,
				// and both pairs hold the same values.
				my.My_setvalue("nowProvince", Province);
				my.My_setvalue("nowcity", city);
				getloc(location.getLatitude(),location.getLongitude());
				mLocationClient.stop();
				Log.d("map","定位完成！");
				// Posts latitude as xlabel and longitude as ylabel to the stored url_post address
				// with tag 31; a reply coded 31001 draws the returned pins.
				httpc.post(my.My_getvalue("url_post", null), "xlabel",location.getLatitude()+"","ylabel",location.getLongitude()+"",frame_mian_locmap.this,"31");
				main_tx_serch.setText(address);
				//初次定位，如果还没有选择位置，则保存当前位置为我的位置
				if(!my.My_getBvalue("IsChoseLoc", false)){
					my.My_setvalue("myposition_name","【我的位置】:"+address);
					my.My_setvalue("myposition_x", location.getLatitude()+"");
					my.My_setvalue("myposition_y", location.getLongitude()+"");
					Log.d("map","我的地址保存成功:"+positionx+"   "+positiony);
					my.My_setBvalue("IsChoseLoc", false);
				}
				//保存设置
				PositionName = address;
				// myaddress keeps the first-fix address for the plate request in onClick, while
				// PositionName is later replaced by reverse-geocode names.
				myaddress = address;
				positionx = location.getLatitude();
				positiony = location.getLongitude();
				my.My_setvalue("myx", location.getLatitude()+"");
				my.My_setvalue("myy", location.getLongitude()+"");
				my.My_setvalue("myprovince", location.getProvince());
				my.My_setvalue("mycity", location.getCity());
				IS_FIRST_LOC = false;
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	@Override
	public void onStop() {
		// Stopping here halts location updates while the fragment is hidden; onResume restarts the
		// client only if no fix has been handled yet.
		if(mLocationClient.isStarted()){
			mLocationClient.stop();	 
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Set first, so a late 31001 reply adds no pins; mMapView is set to null below, and the
		// location listener's null check then ignores later fixes.
		IsDestroy = true;
		if(mLocationClient.isStarted()){
			mLocationClient.stop();	 
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// Clearing search stops a stored query from being geocoded on a later onResume.
		my.My_setvalue("search", null);
		Log.d("fragment","销毁");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume (), 实现地图生命周期管理
		mMapView.onResume();
		// Leaving before the first fix stopped the client in onStop; start it again.
		if(IS_FIRST_LOC && !mLocationClient.isStarted()){
			mLocationClient.start();
		}
		// A non-null search value is geocoded within a fixed city, and the reply reaches
		// onGetGeoCodeResult, which moves the target to it. The value is then shown and cleared,
		// so each query is handled once.
		if(my.My_getvalue("search", null)!=null){
			mSearch.geocode(new GeoCodeOption()
			.city("宁波")
			.address(my.My_getvalue("search", null)));
		}
		main_tx_serch.setText(my.My_getvalue("search", null));
		my.My_setvalue("search", null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause (), 实现地图生命周期管理
		mMapView.onPause();
	}
	
	/**
	 * Taps on a marker, on the map and on a map POI all follow one flow: close the helper menu,
	 * show the confirm box, hide the plate input, start a reverse geocode for the name and move
	 * the target with getloc. PositionName changes only when the reverse-geocode reply arrives, so
	 * until then it holds the previous name.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		helper_close();
		map_dialog.setVisibility(View.VISIBLE);
		maploc_helpnuo.setVisibility(View.GONE);
		LatLng position = marker.getPosition();
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
		.location(position));
		Log.d("map","单击了覆盖物");
		getloc(position.latitude,position.longitude);
		return false;
	}
	
	/**
	 * Same flow as onMarkerClick, for a tap on an empty part of the map.
	 */
	@Override
	public void onMapClick(LatLng point) {
		helper_close();
		map_dialog.setVisibility(View.VISIBLE);
		maploc_helpnuo.setVisibility(View.GONE);
		LatLng position = new LatLng(point.latitude, point.longitude);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
		.location(position));
		Log.d("map","单击了地图");
		getloc(point.latitude,point.longitude);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		helper_close();
		map_dialog.setVisibility(View.VISIBLE);
		maploc_helpnuo.setVisibility(View.GONE);
		Log.d("map","单击了标志物，标志物名字："+poi.getName());
		LatLng position = poi.getPosition();
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
		.location(position));
		getloc(position.latitude,position.longitude);
		return false;
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure the target stays where it was; on success it moves through getloc, which also
		// resets positionx and positiony.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			//详情请查看GeoCodeResult类
			Log.d("map","没有查询到结果");
			return;
		}
		//获取地理编码结果
		Log.d("map","获得编码结果"+result.getLocation());
		getloc(result.getLocation().latitude, result.getLocation().longitude);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			//没有检测到结果
			Log.d("map","没有查询到反向编码结果");
			return;
		}
		//获取反向地理编码结果
		Log.d("map","获得反向编码结果"+result.getAddress());
		// Only the name is updated; getloc already set the coordinates when the tap was handled.
		PositionName = result.getAddress();
	}
	
	/**
	 * Centers the camera one level below the maximum zoom, for example level 20 when the maximum
	 * is 21, replaces the target marker and stores x and y as the target. x is the latitude and y
	 * the longitude, in the same order as LatLng.
	 */
	void getloc(double x,double y){
		positionx =x;
		positiony =y;
		LatLng ll = new LatLng(x,y);
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll)
				.zoom(mBaiduMap.getMaxZoomLevel()-1).build());
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		if(marker!=null){
			marker.remove();
		}
		if(IS_FIRST_LOC){
			MyPoint = new LatLng(x,y);
		}
		//设置我的标志物
		LatLng point = new LatLng(x,y);
		// The twelve frames play stars 1 to 6 and then back down to 1, so the looping marker
		// animation rises and falls without a jump; period 5 sets the frame interval.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_star_1);
	    BitmapDescriptor bitmap2 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_2);
	    BitmapDescriptor bitmap3 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_3);
	    BitmapDescriptor bitmap4 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_4);
	    BitmapDescriptor bitmap5 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_5);
	    BitmapDescriptor bitmap6 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_6);
	    BitmapDescriptor bitmap7 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_6);
	    BitmapDescriptor bitmap8 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_5);
	    BitmapDescriptor bitmap9 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_4);
	    BitmapDescriptor bitmap10 = BitmapDescriptorFactory.fromResource(R.drawable.map_star_3);
	    BitmapDescriptor bitmap11 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_2);
	    BitmapDescriptor bitmap12 = BitmapDescriptorFactory. fromResource(R.drawable.map_star_1);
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
		// zIndex uses the same level as the zoom, for example 20 when the maximum is 21.
		OverlayOptions pointop = new MarkerOptions().position(point)
				.icons(giflist)
				.zIndex((int)mBaiduMap.getMaxZoomLevel()-1).draggable(true).period(5);  
		marker = (Marker) mBaiduMap.addOverlay(pointop);
		
	}

	/**
	 * Opening hides myhelp_bg, which is the state helper_close tests. It then rotates the helper
	 * button 45 degrees about its center in 200 ms, fades the blur image in to 0.7 alpha and
	 * slides the two helper buttons in over 500 and 600 ms, so they arrive one after the other.
	 * fillAfter keeps every end state once the animations finish.
	 */
	void change_myhelp_icon(Boolean IsOpen){
		if(IsOpen){
			map_log_btn_click1.setVisibility(View.VISIBLE);
			map_log_btn_click2.setVisibility(View.VISIBLE);
			map_dialog.setVisibility(View.GONE);
			main_mohu.setVisibility(View.VISIBLE);
			myhelp_bg.setVisibility(View.GONE);
			main_btn_myhelp.setVisibility(View.VISIBLE);
	        Animation rotateAnimation= new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
	        rotateAnimation.setDuration(200);  
	        rotateAnimation.setFillAfter(true); 
	        Animation alphaAnimation2 = new AlphaAnimation(0.0f,0.7f);
	        alphaAnimation2.setDuration(500);  
	        alphaAnimation2.setFillAfter(true); 
		    anim = AnimationUtils.loadAnimation(getActivity(),R.anim.main_btn_bottom_to_top);
		    anim.setDuration(500); 
		    anim2 = AnimationUtils.loadAnimation(getActivity(),R.anim.main_btn_bottom_to_top2);
		    anim2.setDuration(600); 
	        AnimationSet mAnimationSet = new AnimationSet(false);
	        AnimationSet mAnimationSet3 = new AnimationSet(false);
	        AnimationSet mAnimationSet4 = new AnimationSet(false);
	        AnimationSet mAnimationSet5 = new AnimationSet(false);
	        mAnimationSet.setFillAfter(true);
	        mAnimationSet.addAnimation(rotateAnimation);
	        mAnimationSet3.setFillAfter(true);
	        mAnimationSet3.addAnimation(alphaAnimation2);
	        mAnimationSet4.setFillAfter(true);
	        mAnimationSet4.addAnimation(anim);
	        mAnimationSet5.setFillAfter(true);
	        mAnimationSet5.addAnimation(anim2);
	        main_btn_myhelp.startAnimation(mAnimationSet);
	        main_mohu.startAnimation(mAnimationSet3);
	        main_btn_helper_1.startAnimation(mAnimationSet4);
	        main_btn_helper_2.startAnimation(mAnimationSet5);
		}else{
			helper_close();
		}
	}
	
	/**
	 * Acts only while myhelp_bg is not shown, which is the state after change_myhelp_icon(true),
	 * so repeated calls from taps do nothing. One fade set, from 0.7 to 0 alpha over 200 ms, is
	 * started on both helper buttons and the blur image.
	 */
	void helper_close(){
		if(!myhelp_bg.isShown()){
			map_log_btn_click1.setVisibility(View.GONE);
			map_log_btn_click2.setVisibility(View.GONE);
			myhelp_bg.setVisibility(View.VISIBLE);
			main_btn_myhelp.setVisibility(View.GONE);
	        Animation alphaAnimation2 = new AlphaAnimation(0.7f,0.0f);
	        alphaAnimation2.setDuration(200);  
	        alphaAnimation2.setFillAfter(true);
	        AnimationSet mAnimationSet2 = new AnimationSet(false);
	        mAnimationSet2.setFillAfter(true);
	        mAnimationSet2.addAnimation(alphaAnimation2);
	        main_btn_helper_1.startAnimation(mAnimationSet2);
	        main_btn_helper_2.startAnimation(mAnimationSet2);
	        main_mohu.startAnimation(mAnimationSet2);
		}
	}
	
	/**
	 * Drops the pack image from 500 px above while shrinking it to nothing about its center, over
	 * one second. Only mScaleAnimation has this fragment as its listener, so the end of that
	 * animation is what runs onAnimationEnd to save the chosen point.
	 */
	void finishposition(){
		map_pack.setVisibility(View.VISIBLE);
        mScaleAnimation= new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
        mScaleAnimation.setDuration(1000);  
        mScaleAnimation.setFillAfter(true); 
        mScaleAnimation.setAnimationListener(this);
        Animation mTranslateAnimation = new TranslateAnimation(0, 0, -500, 0);
        mTranslateAnimation.setDuration(1000);  
        AnimationSet mAnimationSet = new AnimationSet(false);  
        mAnimationSet.setFillAfter(true);  
        mAnimationSet.addAnimation(mScaleAnimation);  
        mAnimationSet.addAnimation(mTranslateAnimation);  
        map_pack.startAnimation(mAnimationSet);
        map_dialog.setVisibility(View.GONE);
	}
	
	/**
	 * sp gets distance as its bottom margin. bg gets it as its top margin, damped above 100: a
	 * distance of 300 gives 100 + 300/10 = 130, while a distance of 80 stays 80. Both views must
	 * sit in a FrameLayout, because their layout params are cast to FrameLayout.LayoutParams.
	 */
	void ChangeTrans(int distance,ImageView sp,FrameLayout bg){
		if(sp!=null){
			FrameLayout.LayoutParams btnLp = (FrameLayout.LayoutParams) sp.getLayoutParams();
			btnLp.setMargins(0,0,0,distance);
			sp.requestLayout();
		}
		if(bg!=null){
			int topMargin = distance;
			if(distance>100){
				topMargin=100+distance/10;
			}
			Log.d("ui","下拉动画开始");
			FrameLayout.LayoutParams btnLp = (FrameLayout.LayoutParams) bg.getLayoutParams();
			btnLp.setMargins(0,topMargin,0,0);
			bg.requestLayout();
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_serch:
			Intent intent = new Intent(getActivity(),Activity_map_serch.class);
			startActivity(intent);
			break;
		case R.id.main_myhelp_bg:
			change_myhelp_icon(true);
			break;
		case R.id.map_btn_loc:
			// Recenters on the last fix stored under myx and myy; before any fix the defaults
			// parse to 0, 0.
			getloc(Double.parseDouble(my.My_getvalue("myx", "0")),Double.parseDouble(my.My_getvalue("myy", "0")));
			break;
		case R.id.mian_open2weima:
			Intent intent2 = new Intent(getActivity(),CaptureActivity.class);
			startActivity(intent2);
			break;
		case R.id.map_btn_ok:
			// Saving waits for the pack animation, and onAnimationEnd does the work.
			finishposition();
			break;
		case R.id.map_btn_no:
			map_dialog.setVisibility(View.GONE);
			break;
		case R.id.main_btn_myhelp:
			change_myhelp_icon(false);
			break;
		case R.id.map_log_btn_click1:
			maploc_helpnuo.setVisibility(View.VISIBLE);
			break;
			case R.id.maploc_btn_nuo:
				// Sends the user name, the typed plate and the first-fix address with tag 50;
				// myaddress is null until the first fix is handled. Oncallback handles the 500xx
				// reply codes.
				httpc.post(my.My_getvalue("url_post", null),"username",my.My_getvalue("username", null),"platenumber",edt_helpnuo.getText().toString(), "address",myaddress,frame_mian_locmap.this,"50");
				break;
			case R.id.map_log_btn_click2:
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("该功能未开发，请等待版本更新!");
				builder.setTitle("提示");
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
		default: break;
		}
	}
	
	/**
	 * Any press on the map closes the helper menu and hides both the confirm box and the plate
	 * input.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		int action = event.getAction();
		switch (action) {   
		case MotionEvent.ACTION_DOWN:
			helper_close();
			map_dialog.setVisibility(View.GONE);
			maploc_helpnuo.setVisibility(View.GONE);
			break; 

		}
	}

	/**
	 * Every branch is empty and false is returned, so the touch is not consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int action = motion.getAction();
		switch (action) {   
		case MotionEvent.ACTION_DOWN:
			int id = v.getId();
			switch (id) {
			case R.id.main_btn_myhelp:

				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:

			break;
		}
		return false;
	}
	
	/**
	 * Runs when the pack scale animation ends. A user marked ishelper gets a warning, and nothing
	 * is saved. Otherwise, when IsChoseLoc is set, LocMyYou decides whether the target is saved as
	 * the destination (false) or as the user's own position (true), and the host activity finishes
	 * after Activity_iwill starts. Without IsChoseLoc the target is saved as the destination and
	 * the host stays open. Both save paths clear IsChoseLoc.
	 */
	@Override
	public void onAnimationEnd(Animation anim) {
		if(my.My_getBvalue("ishelper", false)){
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setMessage("您现在是帮助者，无法发布任务哦！");
			builder.setTitle("警告");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create().show();
	}else{
		if(my.My_getBvalue("IsChoseLoc", false)){
			if(!my.My_getBvalue("LocMyYou", false)){
				my.My_setvalue("youposition_name","【投送位置】:"+PositionName);
				my.My_setvalue("youposition_x", positionx+"");
				my.My_setvalue("youposition_y", positiony+"");
				Log.d("map","目的地址保存成功:"+positionx+"   "+positiony);
				my.My_setBvalue("IsChoseLoc", false);
			}else{
				my.My_setvalue("myposition_name","【我的位置】:"+PositionName);
				my.My_setvalue("myposition_x", positionx+"");
				my.My_setvalue("myposition_y", positiony+"");
				Log.d("map","我的地址保存成功:"+positionx+"   "+positiony);
				my.My_setBvalue("IsChoseLoc", false);
			}
			Intent intent = new Intent(getActivity(),Activity_iwill.class);
			startActivity(intent);
			getActivity().finish();
		}else{
			my.My_setvalue("youposition_name","【投送位置】:"+PositionName);
			my.My_setvalue("youposition_x", positionx+"");
			my.My_setvalue("youposition_y", positiony+"");
			Log.d("map","目的地址保存成功:"+positionx+"   "+positiony);
			my.My_setBvalue("IsChoseLoc", false);
			Intent intent = new Intent(getActivity(),Activity_iwill.class);
			startActivity(intent);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	/**
	 * Only successful posts are read. Field a holds the status: 50001, 50002 and 50003 answer the
	 * plate request, with 50001 also hiding the input, while 31001 answers the location post.
	 */
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		if(IsPostSuccess){
			// A leading byte order mark is removed first, because JSONObject would reject text
			// that does not start with a brace.
			if (result.startsWith("\uFEFF")) {
				result = result.substring(1); 
				Log.d("intent","我去掉了头哦"+result); 
			}
			statusCode="";
			try {
				jsonObject = new JSONObject(result);
				statusCode=jsonObject.getString("a");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(statusCode.equals("50001")){
				maploc_helpnuo.setVisibility(View.GONE);
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("信息已经发给车主，请耐心等待");
				builder.setTitle("提示");
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}else if(statusCode.equals("50002")){
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("发送失败，请重试");
				builder.setTitle("提示");
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});
				builder.create().show();
			}else if(statusCode.equals("50003")){
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("未找到车牌号，请重试");
				builder.setTitle("提示");
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});
				builder.create().show();
			}else if(statusCode.equals("31001")){
				// Field b holds a JSON array in string form; each element's xlabel and ylabel are
				// read as latitude and longitude and drawn as a pin. A JSONException from any
				// element ends the loop, and the pins added before it stay on the map.
				try {
					String b = jsonObject.getString("b");
					JSONArray jsonArray = new JSONArray(b);
					for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					Double x = Double.parseDouble(jsonObject.getString("xlabel"));
					Double y = Double.parseDouble(jsonObject.getString("ylabel"));
						MyPoint = new LatLng(x,y);
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.locmap_tuding);
						OverlayOptions option = new MarkerOptions()
						.position(MyPoint)
						.icon(bitmap);
						if(!IsDestroy){
							mBaiduMap.addOverlay(option);
							mBaiduMap.setOnMarkerClickListener(this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}  
			}
		}
	}
	
	/**
	 * This method and the three-argument Oncallback both have empty bodies, so any reply delivered
	 * through them is ignored.
	 */
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {

	}
	
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
			//详情检索失败
		}else {
			//检索成功
		}
	}

	/**
	 * A successful POI search only logs the name of each result.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		//获取poi检索结果  
		if (result == null) {  
			//没有结果
		}
		else if (result.error != SearchResult.ERRORNO.NO_ERROR) {  
			//搜索失败 
			 Log.d("map","搜索失败!");
		}
		else{//检索到poi信息
			List<PoiInfo> allPoi = result.getAllPoi();
			for (PoiInfo poiInfo : allPoi) {
				Log.d("map",poiInfo.name);	
			}
		}
	}
}
