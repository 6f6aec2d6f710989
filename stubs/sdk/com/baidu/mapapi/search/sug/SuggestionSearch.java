// Stand-in for the Baidu search SDK place suggestions: asks android.location.Geocoder and answers on the main thread.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		final Runnable deliver = new Runnable() {
			@Override
			public void run() {
				listener.onGetSuggestionResult(result);
			}
		};
		if (option.keyword == null || option.keyword.length() == 0) {
			handler.post(deliver);
			return true;
		}
		// The city in the option is ignored, and at most ten matches are requested; the Baidu SDK
		// suggests within the given city.
		SDKInitializer.getGeocoder(SDKInitializer.getContext()).getFromLocationName(option.keyword, 10,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						if (!addresses.isEmpty()) {
							result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
							for (Address a : addresses) {
								SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
								info.key = text(a.getFeatureName());
								info.city = text(a.getLocality());
								info.district = text(a.getSubLocality());
								result.suggestions.add(info);
							}
							result.error = SearchResult.ERRORNO.NO_ERROR;
						}
						handler.post(deliver);
					}

					@Override
					public void onError(String message) {
						handler.post(deliver);
					}
				});
		return true;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
