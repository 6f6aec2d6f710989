// Stand-in for the Baidu navigation SDK manager: initialises at once and hands every route of two or more points to the guide screen.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean inited;
	private List<BNRoutePlanNode> route;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void setNativeLibraryPath(String path) {
	}

	/** initStart comes only on the first init, before the flag is set; initSuccess comes after it. */
	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback) {
		// Always succeeds with status 0 on the main thread; unlike the Baidu SDK, no authorisation
		// or engine setup happens.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!inited) {
					listener.initStart();
				}
				listener.onAuthResult(0, "");
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, final RoutePlanListener listener) {
		route = nodes;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// No route is planned; any two or more points count as success.
				if (nodes == null || nodes.size() < 2) {
					listener.onRoutePlanFailed();
				} else {
					listener.onJumpToNavigator();
				}
			}
		});
		return true;
	}

	/** The route given to the last launchNavigator call, or null before any. */
	public List<BNRoutePlanNode> getRoute() {
		return route;
	}
}
