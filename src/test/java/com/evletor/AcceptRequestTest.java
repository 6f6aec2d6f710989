/*
 * Follows a helper from the list of nearby requests into one request's page and through accepting
 * it. The page's fields and the map marker are checked against what ask posted. Accepting leads to
 * the helper's orders, and a later call made as the asker checks that the backend recorded the
 * change.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.Marker;
import com.evletor.MainAcitivity.Activity_list_one;
import com.evletor.MainAcitivity.UI_myyin_dingdan;
import com.evletor.MainAcitivity.frame_des_map;

import host.Host;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class AcceptRequestTest extends HelpBase {
	/** The request's page with its map, accept → my helping orders; the asker's polling learns it is taken. */
	@Test
	public void viewsAndAcceptsARequest() throws Exception {
		account("13900000001", 20);
		ask("13900000001", "搬个箱子到三楼", 5, 1, 30.26, 120.16);
		locate(30.25, 120.15, "杭州市文三路");
		login("13800000001", "secret1");
		tap(R.id.bottom_btn_2);
		tap(R.id.list_btn_in);
		assertTrue(Host.until(() -> rows().size() == 1, 20000));
		row(0);
		Activity_list_one page = await(Activity_list_one.class);
		// Four fields joined by spaces; 1470m is the distance the app shows from the located point
		// to the request at (30.26, 120.16).
		assertEquals("用户0001 搬个箱子到三楼 5 1470m", text(R.id.listone_username) + " " + text(R.id.listone_helpinformation) + " "
				+ text(R.id.listone_moneyr) + " " + text(R.id.listone_km));
		// The marker is a private field of the map fragment, so it is read by reflection from the
		// fragment that the page's fragment manager finds.
		Field f = frame_des_map.class.getDeclaredField("marker");
		f.setAccessible(true);
		Marker m = (Marker) f.get(page.getSupportFragmentManager().findFragmentById(R.id.map));
		assertEquals("30.26 120.16", m.getPosition().latitude + " " + m.getPosition().longitude);
		tap(R.id.listone_btn_help);
		assertEquals("单子接受成功!", awaitDialog());
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|搬个箱子到三楼|5|工作中")), 10000));
		// Called as the asker, the reply must carry 19001 once the request is accepted.
		assertTrue(api("19", "username", "13900000001").contains("19001"));
	}
}
