// Stand-in for the Baidu search SDK geocoder: asks android.location.Geocoder and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		Answer answer = new Answer() {
			@Override
			void found(Address a) {
				result.location = new LatLng(a.getLatitude(), a.getLongitude());
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}

			@Override
			public void run() {
				listener.onGetGeoCodeResult(result);
			}
		};
		try {
			// Only the first match is kept, and the city is not passed on; the Baidu SDK answers
			// from its own service.
			geocoder().getFromLocationName(option.address, 1, answer);
		} catch (IllegalArgumentException e) {
			answer.onError(e.getMessage());
		}
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		Answer answer = new Answer() {
			@Override
			void found(Address a) {
				// Only one line of text fills the result; the Baidu SDK result also carries the
				// location, address parts and nearby places.
				result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}

			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		};
		try {
			// Coordinates out of range make the geocoder throw: a search without a result.
			geocoder().getFromLocation(option.location.latitude, option.location.longitude, 1, answer);
		} catch (IllegalArgumentException e) {
			answer.onError(e.getMessage());
		}
		return true;
	}

	private static Geocoder geocoder() {
		return SDKInitializer.getGeocoder(SDKInitializer.getContext());
	}

	/** Takes the first address, if any, then delivers on the main thread. */
	private abstract class Answer implements Geocoder.GeocodeListener, Runnable {
		abstract void found(Address a);

		@Override
		public void onGeocode(List<Address> addresses) {
			if (!addresses.isEmpty()) {
				found(addresses.get(0));
			}
			handler.post(this);
		}

		@Override
		public void onError(String message) {
			handler.post(this);
		}
	}
}
