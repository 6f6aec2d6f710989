/*
 * Checks the web content of the app: the shop tab's WebView with its JavaScript bridge, and the
 * pages that my-info items open in Activity_Web. Page loads, link clicks and page starts are
 * driven through the Robolectric shadow of the WebView and its WebViewClient, and the bridge
 * object is called directly as the page's script would call it. Helper methods wait for
 * Activity_Web and return its last loaded URL, or send the back key.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evletor.MainAcitivity.Activity_Web;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.frame_title;
import com.evletor.MainAcitivity.frame_web;

import host.Host;

import org.junit.Test;

/** The shop tab with its bridge, and the pages my info opens in Activity_Web. */
public class WebTest extends AppTest {
	/**
	 * Local asset pages of the shop that both tests load.
	 */
	static final String PAGES = "file:///android_asset/shop/html/";

	@Test
	public void shopTabPageAndItsBridge() throws Exception {
		login("13800002601", "secret1");
		tap(R.id.bottom_btn_3);
		WebView web = (WebView) view(R.id.webView1);
		assertEquals(PAGES + "mall_center.html", shadowOf(web).getLastLoadedUrl());
		// A shop link is loaded in the same WebView rather than handed elsewhere.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "center_order.html"); // a link on the page
		assertEquals(PAGES + "center_order.html", shadowOf(web).getLastLoadedUrl());
		// The page's script, through the bridge
		frame_web.MyVoid bridge = (frame_web.MyVoid) shadowOf(web).getJavascriptInterface("yehaojie");
		// The bridge reports the logged-in phone number, and its store keeps a value until
		// DelString, after which GetString gives null.
		assertEquals("13800002601", bridge.GetUsername());
		bridge.PutString("cart", "2");
		assertEquals("2", bridge.GetString("cart"));
		bridge.DelString("cart");
		assertNull(bridge.GetString("cart"));
		// Each page start puts up the page's title, one at a time.
		shadowOf(web).getWebViewClient().onPageStarted(web, PAGES + "mall_center.html", null);
		// Two page starts in a row must leave exactly one title fragment added, not one per page.
		shadowOf(web).getWebViewClient().onPageStarted(web, PAGES + "center_order.html", null);
		Host.settle(300);
		int titles = 0;
		for (Fragment f : ((FragmentActivity) Host.top()).getSupportFragmentManager().getFragments())
			titles += f instanceof frame_title && f.isAdded() ? 1 : 0;
		assertEquals(1, titles);
		// The WebView calls its bridge on a thread of its own.
		Thread script = new Thread(() -> bridge.dialog("提示", "下单成功", "去看看", "1", "myinformation"));
		script.start();
		script.join();
		assertEquals("下单成功", awaitDialog());
		tap(R.id.positiveButton);
		// The dialog's last argument names the my-info tab, so confirming it must switch there.
		assertTrue(view(R.id.myinformation_btn_1).isShown());
	}

	@Test
	public void myInfoOpensOrderCentreAddressesQrCodeAndWebsite() {
		login("13800002602", "secret1");
		tap(R.id.bottom_btn_4);
		// The nickname comes from the last four digits of the number, so 13800002602 gives 用户2602.
		assertTrue(Host.until(() -> text(R.id.my_tx_name).equals("用户2602"), 10000));
		tap(R.id.myinformation_btn_10);
		assertEquals(PAGES + "center_order.html", page());
		tap(R.id.back_bg); // the title's back button
		await(Activity_main_bottom.class);

		tap(R.id.myinformation_btn_4);
		assertEquals(PAGES + "myinfor_manage_address.html", page());
		WebView web = (WebView) view(R.id.webView1);
		// A link on the page followed; the device's WebView keeps both pages in its history.
		shadowOf(web).pushEntryToHistory(PAGES + "myinfor_manage_address.html");
		shadowOf(web).pushEntryToHistory(PAGES + "mall_center.html");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "mall_center.html");
		assertEquals(PAGES + "mall_center.html", shadowOf(web).getLastLoadedUrl());
		// With a page to go back to, the title's back button steps back in the WebView history to
		// the address page instead of closing the screen.
		tap(R.id.back_bg);
		assertEquals(PAGES + "myinfor_manage_address.html", web.getUrl());
		// Back at the first page, the back key closes the screen.
		backKey();
		await(Activity_main_bottom.class);

		tap(R.id.myinformation_btn_5);
		// The QR page address carries the user's nickname as its text parameter.
		assertEquals("http://qr.liantu.com/api.php?text=用户2602", page());
		web = (WebView) view(R.id.webView1);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/"); // a link on that page goes to the browser
		// The last loaded URL is unchanged, so the outside link was not opened inside this
		// WebView.
		assertEquals("http://qr.liantu.com/api.php?text=用户2602", shadowOf(web).getLastLoadedUrl());
		Host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		Host.settle(300);
		// Keys other than back leave the screen open.
		assertTrue(Host.top() instanceof Activity_Web);
		backKey();
		await(Activity_main_bottom.class);
		tap(R.id.myinformation_btn_6);
		assertEquals("http://www.sample-site.example", page());
		backKey();
		await(Activity_main_bottom.class);
	}

	String page() {
		await(Activity_Web.class);
		return shadowOf((WebView) view(R.id.webView1)).getLastLoadedUrl();
	}

	void backKey() {
		Host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only the key-down is sent, then the new screen is given time to appear.
		Host.settle(300);
	}
}
