// Stand-in for the Baidu map SDK marker options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** Dragging is not simulated. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** Frames are not animated. */
	public MarkerOptions period(int period) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		Marker marker = new Marker();
		marker.position = position;
		marker.icons = icons;
		marker.zIndex = zIndex;
		return marker;
	}
}
