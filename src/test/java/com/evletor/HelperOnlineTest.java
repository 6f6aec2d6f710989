/*
 * Follows a helper going online. With the location providers off, tapping online shows the GPS
 * dialog, and confirming it sends the location-settings intent. With GPS back on, the list fills
 * with nearby requests, the counters update and the backend records the position. A newly posted
 * request appears and a withdrawn one leaves; tapping exit brings back the online button and
 * clears the position from the backend.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import host.Host;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelperOnlineTest extends HelpBase {
	/** Location off → the settings; on → online, requests nearby at their distances, pushed ones, removed ones; exit → offline. */
	@Test
	public void goesOnlineAndSeesRequestsNearby() {
		account("13900000001", 20);
		ask("13900000001", "搬个箱子到三楼", 5, 1, 30.26, 120.16);
		locate(30.25, 120.15, "杭州市文三路");
		login("13800000001", "secret1");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both the GPS and network providers are off, so no location source is left.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		tap(R.id.bottom_btn_2);
		tap(R.id.list_btn_in);
		assertTrue(awaitDialog().startsWith("检测到您未打开gps"));
		tap(R.id.positiveButton);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.external.get(Host.external.size() - 1).getAction());

		// Turns GPS back on and sends the fix again.
		locate(30.25, 120.15, "杭州市文三路");
		tap(R.id.list_btn_in);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|搬个箱子到三楼|5|1470m")), 20000));
		// The pattern matches only while hours and minutes are zero.
		assertTrue(Host.until(() -> text(R.id.list_tx_time).matches("0:0:\\d+"), 5000));
		assertTrue(Host.until(() -> text(R.id.list_tx_help).equals("1"), 5000));
		// 31 is asked about the located point; the reply lists this device's position once it is
		// online.
		assertTrue(Host.until(() -> api("31", "xlabel", "30.25", "ylabel", "120.15").contains("{\"xlabel\":\"30.25\",\"ylabel\":\"120.15\"}"), 15000));

		account("13900000002", 20);
		ask("13900000002", "取快递", 9, 2, 30.255, 120.15);
		// The new request at 556m is listed above the one at 1470m.
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0002|取快递|9|556m", "用户0001|搬个箱子到三楼|5|1470m")), 20000));
		// After 12 is sent for 13900000002, its request leaves the list without any tap.
		api("12", "username", "13900000002");
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|搬个箱子到三楼|5|1470m")), 20000));

		tap(R.id.list_btn_exit);
		assertTrue(view(R.id.list_btn_in).isShown());
		// An empty b array means the backend no longer holds the position.
		assertTrue(Host.until(() -> api("31", "xlabel", "30.25", "ylabel", "120.15").contains("\"b\":[]"), 10000));
	}
}
