/*
 * Hosts a WebView that starts on a bundled mall page. It exposes a Java object to the page scripts
 * so they can read and write Model_date values, show a dialog, toggle a loading overlay and fetch
 * the stored username. Links under android_asset stay in the WebView, while other links and
 * downloads go to whatever activity handles ACTION_VIEW. Each page start swaps a fresh frame_title
 * into R.id.title, so the header matches the page being shown.
 */
package com.evletor.MainAcitivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class frame_web extends Fragment implements DownloadListener {
	private WebView webView;
	private String url = "file:///android_asset/shop/html/mall_center.html";
	Model_date mydate;
	private Handler handler = new Handler();
	View view;
	private FrameLayout frg_load;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmentweb, container, false);
		mydate = new Model_date(this.getActivity());
		webView = (WebView) view.findViewById(R.id.webView1);
		frg_load = (FrameLayout) view.findViewById(R.id.web_loading);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Script calls to this object arrive on a WebView background thread, which is why the
		// methods that touch the UI post their work to handler or webView.
		webView.addJavascriptInterface(new MyVoid(), "yehaojie");
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setAppCacheEnabled(true);
		// Below API 19, an explicit path is set for the WebView database storage enabled above.
		if (Build.VERSION.SDK_INT < 19) {
			File f = this.getActivity().getDatabasePath("yourDbName");
			webSettings.setDatabasePath(f.getPath());
		}
		webView.loadUrl(url);
		webView.setWebViewClient(new webViewClient());
		webView.setDownloadListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroy();
		webView.setFocusable(true);
		webView.removeAllViews();
		webView.clearHistory();
		webView.destroy();
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// The download is not fetched here; its URL is passed to another app through an
		// ACTION_VIEW intent.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.startsWith("file:///android_asset/")) {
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

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Any URL containing "mall_center" counts as the home page and calls setTitle with 0;
			// every other page uses 12. A new frame_title is committed because it reads its
			// settings only when its view is created.
			if (url.indexOf("mall_center") != -1) {
				mydate.setTitle(0, "帮忙宝");
				FragmentManager fragmentmanger = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentmanger
						.beginTransaction();
				transaction.replace(R.id.title, new frame_title());
				transaction.commit();
			} else {
				mydate.setTitle(12, "帮忙宝");
				FragmentManager fragmentmanger = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentmanger
						.beginTransaction();
				transaction.replace(R.id.title, new frame_title());
				transaction.commit();
			}
		}
	}

	@SuppressLint("JavascriptInterface")
	public class MyVoid {
		@JavascriptInterface
		public void PutString(String parame, String vale) {
			// A null key is ignored, but the value is stored as given, including null.
			if (parame != null) {
				Log.d("web", "存放了数据:" + parame);
				mydate.My_setvalue(parame, vale);
				Log.d("web", "得到值:" + parame + "     " + vale);
			}
		}

		@JavascriptInterface
		public String GetString(String parame) {
			String rvalue = null;
			if (parame != null) {
				// Returns null both for a null key and when nothing is stored, because the default
				// passed is null.
				rvalue = mydate.My_getvalue(parame, null);
				Log.d("web", "读取了数据：" + parame + "值为:" + rvalue);
			}
			return rvalue;
		}

		@JavascriptInterface
		public void DelString(String parame) {
			if (parame != null) {
				// Deletion writes null under the key through My_setvalue.
				mydate.My_setvalue(parame, null);
			}
		}

		@JavascriptInterface
		public void dialog(final String title, final String body, final String btnname,final String IsGo,final String toUrl) {
		// The dialog is built on the main thread through handler, because this method runs on the
		// script thread.
		handler.post(new Runnable() {

				@Override
				public void run() {
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setMessage(body);
			builder.setTitle(title);
			builder.setPositiveButton(btnname,
					new android.content.DialogInterface.OnClickListener() {
						@JavascriptInterface
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							// The button navigates only when IsGo is exactly "1"; otherwise it
							// just closes the dialog.
							if(IsGo.equals("1")){
								webView.post(new Runnable() {					
									@Override
									public void run() {
										if(toUrl.equals("myinformation")||toUrl.equals("myinformation_time")){
											if(getActivity() instanceof OnWebGoMyInfor){
												((OnWebGoMyInfor) getActivity()).onwebgomyinfor();
											}
										}else{
											webView.loadUrl("file:///android_asset/shop/html/" + toUrl + ".html");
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

		@JavascriptInterface
		public void StartLoad() {
			// StartLoad and StopLoad post to the same queue in call order, so a StartLoad followed
			// by a StopLoad leaves the overlay hidden.
			webView.post(new Runnable() {

				@Override
				public void run() {
					frg_load.setVisibility(View.VISIBLE);
				}
			});

		}

		@JavascriptInterface
		public void StopLoad() {
			webView.post(new Runnable() {

				@Override
				public void run() {
					frg_load.setVisibility(View.GONE);
				}
			});
		}

		@JavascriptInterface
		public void ceshi(String parame) {
			Log.d("web", "测试数据" + parame);
		}

		@JavascriptInterface
		public String GetUsername() {
			// Returns null when no username is stored.
			return mydate.My_getvalue("username", null);
		}

	}
	// Implemented by a host activity that should receive the dialog's request to open the
	// personal-information screen.
	public interface OnWebGoMyInfor{
		public void onwebgomyinfor();
	}
}
