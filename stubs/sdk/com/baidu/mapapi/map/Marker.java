// Stand-in for the Baidu map SDK marker overlay.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Marker extends Overlay {
	LatLng position;
	List<BitmapDescriptor> icons;

	public LatLng getPosition() {
		return position;
	}

	/** The first icon; animation frames are not played. */
	Bitmap getBitmap() {
		return icons.isEmpty() ? null : icons.get(0).getBitmap();
	}
}
