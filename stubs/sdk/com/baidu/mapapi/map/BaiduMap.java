// Stand-in for the Baidu map SDK map controller: keeps the map status, overlays and listeners; plain linear projection.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final View surface;
	private final int touchSlop;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMapClickListener mapClickListener;
	private OnMapTouchListener mapTouchListener;
	private OnMarkerClickListener markerClickListener;
	/**
	 * Kept but never called here, unlike the Baidu SDK, which reports drags of draggable markers.
	 */
	private OnMarkerDragListener markerDragListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private float downX, downY;

	BaiduMap(View surface) {
		this.surface = surface;
		touchSlop = ViewConfiguration.get(surface.getContext()).getScaledTouchSlop();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		surface.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		surface.invalidate();
	}

	public float getMaxZoomLevel() {
		return 21;
	}

	/**
	 * Jumps to the new centre and zoom at once, unlike the Baidu SDK, which animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.status.target != null) {
			target = update.status.target;
		}
		if (!Float.isNaN(update.status.zoom)) {
			zoom = update.status.zoom;
		}
		surface.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		surface.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		surface.invalidate();
	}

	/** Degrees per screen pixel at the current zoom (256-pixel world tile at zoom 0). */
	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	private float screenX(LatLng p, int width) {
		return (float) (width / 2f + (p.longitude - target.longitude) / degreesPerPixel());
	}

	private float screenY(LatLng p, int height) {
		return (float) (height / 2f - (p.latitude - target.latitude) / degreesPerPixel());
	}

	void draw(Canvas canvas, int width, int height) {
		// A flat fill replaces the Baidu map tiles, and only markers are drawn, in ascending
		// zIndex order.
		canvas.drawColor(0xFFF2EFE9);
		List<Overlay> sorted = new ArrayList<Overlay>(overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		for (Overlay overlay : sorted) {
			Bitmap bitmap = ((Marker) overlay).getBitmap();
			if (bitmap != null) {
				LatLng p = ((Marker) overlay).getPosition();
				canvas.drawBitmap(bitmap, screenX(p, width) - bitmap.getWidth() / 2f,
						screenY(p, height) - bitmap.getHeight(), null);
			}
		}
		if (myLocationEnabled && myLocationData != null) {
			LatLng p = new LatLng(myLocationData.latitude, myLocationData.longitude);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF3385FF);
			canvas.drawCircle(screenX(p, width), screenY(p, height), 10, paint);
		}
	}

	void touch(MotionEvent event, int width, int height) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) <= touchSlop
				&& Math.abs(event.getY() - downY) <= touchSlop) {
			tap(event.getX(), event.getY(), width, height);
		}
	}

	/** A tap on a marker's bitmap goes to the marker listener; any other tap reports the point under it. */
	private void tap(float x, float y, int width, int height) {
		if (markerClickListener != null) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				Marker marker = (Marker) overlays.get(i);
				Bitmap bitmap = marker.getBitmap();
				if (bitmap == null) {
					continue;
				}
				float mx = screenX(marker.getPosition(), width);
				float my = screenY(marker.getPosition(), height);
				if (Math.abs(x - mx) <= bitmap.getWidth() / 2f && y <= my && y >= my - bitmap.getHeight()) {
					markerClickListener.onMarkerClick(marker);
					return;
				}
			}
		}
		if (mapClickListener != null) {
			double d = degreesPerPixel();
			mapClickListener.onMapClick(new LatLng(target.latitude - (y - height / 2f) * d,
					target.longitude + (x - width / 2f) * d));
		}
	}
}
