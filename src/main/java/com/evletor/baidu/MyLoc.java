/*
 * The constructor builds the client, registers the listener and sets the options once:
 * high-accuracy mode with GPS, bd09ll coordinates, a 5000 ms scan span and addresses. startloc and
 * closeloc check isStarted first, so a second call of either does nothing.
 */
package com.evletor.baidu;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Periodic location for SocketService: a LocationClient with the given listener, fixing every
 * 5 s between startloc() and closeloc(). Both may be called again at any time.
 */
public class MyLoc {

	LocationClient mLocationClient;

	public MyLoc(BDLocationListener listener, Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);// 每5秒定位一次
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public void startloc() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void closeloc() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
}
