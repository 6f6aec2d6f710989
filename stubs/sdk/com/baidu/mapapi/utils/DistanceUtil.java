// Stand-in for the Baidu map SDK distance helper: great-circle distance in metres.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	private static final double EARTH_RADIUS = 6378137.0;

	public static double getDistance(LatLng p1, LatLng p2) {
		if (p1 == null || p2 == null) {
			return -1;
		}
		double lat1 = Math.toRadians(p1.latitude);
		double lat2 = Math.toRadians(p2.latitude);
		double dlat = lat2 - lat1;
		double dlng = Math.toRadians(p2.longitude - p1.longitude);
		double h = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlng / 2) * Math.sin(dlng / 2);
		if (!(h >= 0)) {
			h = 0;
		} else if (h > 1) {
			h = 1;
		}
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
