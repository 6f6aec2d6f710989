// Stand-in for the Baidu location SDK client: the device position (LocationManager) and its address (Geocoder), on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	// Counts start() and stop() calls, so that a fix still on its way from an earlier run is dropped.
	private int run;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			locate();
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		run++;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		run++;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Takes the last known GPS (else network) position. Without one it tries again after the scan
	 * span (at least a second); with one it delivers it, then again every scan span of 1000 ms or
	 * more until stop().
	 */
	private void locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Only the last known GPS or network fix is read, and no fresh one is ever requested; when
		// neither exists the listeners hear nothing. This differs from the Baidu SDK, which
		// locates actively and reports a failed attempt to the listener as a location carrying an
		// error type.
		if (fix == null) {
			handler.postDelayed(scan, Math.max(option.scanSpan, 1000));
			return;
		}
		final BDLocation location = new BDLocation();
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		location.radius = fix.getAccuracy();
		final int thisRun = run;
		final Runnable deliver = new Runnable() {
			@Override
			public void run() {
				if (run != thisRun) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
				if (run == thisRun && option.scanSpan >= 1000) {
					handler.postDelayed(scan, option.scanSpan);
				}
			}
		};
		if (!option.isNeedAddress) {
			deliver.run();
			return;
		}
		SDKInitializer.getGeocoder(context).getFromLocation(location.latitude, location.longitude, 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						if (!addresses.isEmpty()) {
							Address a = addresses.get(0);
							location.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
							location.province = a.getAdminArea();
							location.city = a.getLocality();
							location.district = a.getSubLocality();
						}
						handler.post(deliver);
					}

					@Override
					public void onError(String message) {
						handler.post(deliver);
					}
				});
	}
}
