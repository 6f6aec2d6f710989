// Stand-in for the Baidu map SDK initializer: keeps the application context and the one Geocoder behind the stand-ins.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
	private static Context context;
	private static Geocoder geocoder;

	/**
	 * Only stores the application context, unlike the Baidu SDK, which initialises its map engine
	 * here.
	 */
	public static void initialize(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/** The device geocoder that the location and search stand-ins ask (tests answer through its shadow). */
	public static Geocoder getGeocoder(Context c) {
		if (geocoder == null) {
			geocoder = new Geocoder(c.getApplicationContext());
		}
		return geocoder;
	}
}
