/*
 * Hosts a WebView that shows either the page named by the static url field or HTML passed in the
 * "date" extra. It also gives page scripts a JavaScript bridge, MyVoid, whose methods store and
 * read key-value pairs through Model_date, show a dialog, toggle a loading overlay and close the
 * screen. Bridge calls arrive off the UI thread, so anything touching views is posted to the
 * main-thread handler or to the WebView. Asset pages stay inside the WebView, while other links
 * and downloads go to an outside app through ACTION_VIEW. The back key, the title bar's back
 * button and a long rightward swipe all lead back out.
 */
package com.evletor.MainAcitivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;

import java.io.File;

@SuppressLint("JavascriptInterface")
public class Activity_Web extends FragmentActivity implements
		DownloadListener, frame_title.TitleWebBackClickListener {

	/**
	 * Static and public, so callers can set it before starting the activity; onCreate loads
	 * whatever value it holds at that moment.
	 */
	public static String url = "http://www.baidu.com";
	private WebView webView;

	/**
	 * Created during construction on the main thread, so runnables posted to it from bridge calls
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	// 本地数据处理类
	Model_date mydate;
	// 加载中界面
	private FrameLayout frg_load;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ui_web);
		// 数据库反向关联
		mydate = new Model_date(this);
		// 设置标题消失
		mydate.setTitle(12, null);

		// 初始化Fragment
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.title,
						new frame_title())
				.commit();
		// 开始加载界面
		webView = (WebView) this.findViewById(R.id.webView1);
		// Overlay that page scripts show through StartLoad and hide through StopLoad.
		frg_load = (FrameLayout) this.findViewById(R.id.web_loading);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Page scripts reach the MyVoid methods under this name, and those calls run on a WebView
		// thread rather than the UI thread.
		webView.addJavascriptInterface(new MyVoid(), "yehaojie");

		webSettings.setAllowFileAccess(true);

		webSettings.setBuiltInZoomControls(false);

		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// 8 * 1024 * 1024 bytes gives an 8 MiB cap for the application cache.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setAppCacheEnabled(true);

		if (Build.VERSION.SDK_INT < 19) {
			File databasePath = this.getDatabasePath("yourDbName");
			webSettings.setDatabasePath(databasePath.getPath());
		}

		webView.loadUrl(url);
		// 当加载的网页需要重定向的时候就需要通过实现shouldOverrideUrlLoading()方法来实现
		webView.setWebViewClient(new webViewClient());
		// 出发下载的时候调用此方法
		webView.setDownloadListener(this);
		// 判断是否有传入参数
		Bundle bundle = this.getIntent().getExtras();
		// When extras exist, the "date" HTML replaces the url page, the title text is changed, and
		// a new frame_title replaces the one added earlier.
		if (bundle != null) {
			String date = bundle.getString("date");
			webView.loadData(date, "text/html", "utf-8");
			// 修改标题
			mydate.setTitle(0, "帮忙宝");
			// 初始化Fragment
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.title,
							new frame_title())
					.commit();
		}

	}

	public class MyVoid {
		// 存入数据
		@JavascriptInterface
		public void PutString(String message, String zhi) {

			if (message == null) {

			} else {
				Log.d("web", "存放了数据:" + message);
				// A null key is ignored; otherwise the pair is stored through Model_date.
				mydate.My_setvalue(message, zhi);
				Log.d("web", "得到值:" + message + "     " + zhi);
			}
		}

		// 获取数据
		@JavascriptInterface
		public String GetString(String message) {
			if (message == null) {
				return null;
			} else {
				// Because null is passed as the default, this returns null for a key with no
				// stored value.
				String rvalue = mydate.My_getvalue(message, null);
				Log.d("web", "读取了数据：" + message + "值为:" + rvalue);
				return rvalue;
			}
		}

		// 删除数据
		@JavascriptInterface
		public void DelString(String message) {
			if (message == null) {

			} else {
				// Deleting works by storing null under the key.
				mydate.My_setvalue(message, null);
			}
		}

		// 获取用户的名字
		@JavascriptInterface
		public String GetUsername() {
			return mydate.My_getvalue("username", null);
		}

		// 调用对话框 title标题 body内容 btnname按钮中文 IsGo是否跳转 url跳转地址（本地）
		@JavascriptInterface
		public void dialog(final String title, final String body, final String btnname,
				final String IsGo, final String url) {
			// The dialog is built inside a runnable posted to the main-thread handler because this
			// bridge method is not called on the UI thread.
			Activity_Web.this.handler.post(new Runnable() {
				public void run() {
			CustomDialog.Builder builder = new CustomDialog.Builder(
					Activity_Web.this);
			builder.setMessage(body);
			builder.setTitle(title);
			builder.setPositiveButton(btnname, new DialogInterface.OnClickListener() {

				@JavascriptInterface
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

					// Any IsGo other than "1" only closes the dialog.
					if (IsGo.equals("1")) {
						webView.post(new Runnable() {
							public void run() {
								if (url.equals("myinformation")
										|| url.equals("myinformation_time")) {
									finish();
								} else {
									webView.loadUrl("file:///android_asset/shop/html/"
											+ url + ".html");
								}
							}
						});

					}

				}
			});

			builder.create().show();
				}
			});
		}

		// 开始加载界面 显示动画
		@JavascriptInterface
		public void StartLoad() {
			// Posting to the WebView moves the visibility change onto the UI thread.
			webView.post(new Runnable() {
				public void run() {
					frg_load.setVisibility(View.VISIBLE);
				}
			});
		}

		// 结束加载界面 隐藏动画
		@JavascriptInterface
		public void StopLoad() {
			webView.post(new Runnable() {
				@Override
				public void run() {
					frg_load.setVisibility(View.GONE);
				}
			});

		}

		// activity销毁
		@JavascriptInterface
		public void GoBack() {
			finish();
			Log.d("web", "退出了");
		}

		@JavascriptInterface
		public void ceshi(String value) {
			Log.d("web", "测试数据" + value);
		}
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 本地页面在WebView里打开，其他网址交给系统浏览器，页面接口只给本地页面
			if (url != null && url.startsWith("file:///android_asset/")) {
				// Both branches return true, so the WebView never follows a link on its own, and a
				// URL with no handling app is only logged.
				view.loadUrl(url);
				return true;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.d("web", "无法打开:" + url);
			}
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean isback = false;
		if (keyCoder != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCoder, event);
		}
		// On an asset page, back steps through WebView history and closes the screen only when
		// there is no history left; on any other page it closes at once.
		if (webView.getUrl() != null && webView.getUrl().indexOf("file:///android_asset/") != -1) {
			if ((keyCoder == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
				isback = true;
			} else {
				if (!webView.canGoBack()) {
					onBackPressed();
					overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
					finish();
				}
			}
		} else {
			onBackPressed();
			overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			finish();
		}
		// This is true only when the WebView stepped back a page.
		return isback;
	}

	// 销毁Webview
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// This runs after super.onDestroy, and the WebView must not be used once destroy() has
		// run.
		webView.setFocusable(true);
		webView.removeAllViews();
		webView.clearHistory();
		webView.destroy();
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// url就是下载的网络地址
		// 跳转到手机系统默认浏览器去下载此文件
		Uri uri = Uri.parse(url);
		// The download is handed to whichever app handles ACTION_VIEW for that URL.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	// 向右滑动手势返回上一页
	int dx;
	/**
	 * Holds the position from ACTION_DOWN, and every later move is measured against it.
	 */
	private Point point = new Point();
	private static final int TEST_DIS = 200;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			point.x = (int) ev.getX();
			point.y = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:

			// Leftward movement sets dx to 0, so only a rightward drag can trigger a return.
			if (ev.getX() > point.x) {
				dx = Math.abs((int) ev.getX() - point.x);
			} else {
				dx = 0;
			}
			int dy = Math.abs((int) ev.getY() - point.y);
			Log.d("ui", "目前的触摸点：" + ev.getX() + "原本触摸的的X点:" + point.x
					+ "滑动距离:" + dx);

			// 向右滑动足够远且以横向为主时返回
			if (dx >= TEST_DIS && dx > dy && !isFinishing()) {
				// Example: a touch down at (100,300) that moves to (320,350) gives dx 220 and dy
				// 50, and since 220 ≥ 200 and 220 > 50, the screen goes back.
				Log.d("ui", "退出");
				onBackPressed();
				overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			}
			break;
		}

		// The event is always passed on, so the WebView still receives the touches that make up a
		// swipe.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onTitlewebbackclicklistener() {
		// Steps back in WebView history when it can; otherwise it closes the screen with the same
		// animation that the back key uses.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			onBackPressed();
			overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			finish();
		}
	}
}
