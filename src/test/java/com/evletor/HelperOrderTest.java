/*
 * Drives the helper's side of a taken order. From the helping order's page it opens the guide
 * screen and checks the route coordinates it was given. It then cancels helping and finds the
 * order in the cancelled state. A second order, which the asker confirms through 14, can no longer
 * be cancelled. openHelping reaches the first helped order from the my-info tab.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evletor.MainAcitivity.Activity_list_ddok;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_myyin_dingdan;
import com.evletor.baidu.BNDemoGuideActivity;

import host.Host;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class HelperOrderTest extends HelpBase {
	static final String A = "13900000001", G = "13800000001";

	void openHelping() {
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_9);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().size() > 0, 10000));
		row(0);
		await(Activity_list_ddok.class);
	}

	/** The helper: navigate from here to the destination (guide screen), cancel helping; too late once the asker confirmed. */
	@Test
	public void navigatesAndCancels() {
		account(A, 20);
		locate(30.25, 120.15, "杭州市文三路");
		login(G, "secret1");
		taken(A, "一号", G);
		openHelping();
		tap(R.id.listone_btn_daohang);
		await(BNDemoGuideActivity.class);
		// the route in GCJ-02 from BD-09 (30.25, 120.15) to (30.26, 120.16)
		Matcher m = Pattern.compile("[\\d.]+(?=[,)])").matcher(((TextView) ((ViewGroup) Host.top().findViewById(android.R.id.content)).getChildAt(0)).getText());
		// Start latitude and longitude, then the destination's, in the order they appear in the
		// text; each is checked to within 1e-5.
		double[] want = { 30.243672, 120.143568, 30.253677, 120.153567 };
		for (double w : want) {
			assertTrue(m.find());
			assertEquals(w, Double.parseDouble(m.group()), 1e-5);
		}
		back();
		await(Activity_list_ddok.class);
		tap(R.id.listone_btn_closehelp);
		assertEquals("取消成功！", awaitDialog());
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|一号|5|已取消")), 10000));

		// Two backs return from the order list through my info to the main screen.
		back();
		back();
		await(Activity_main_bottom.class);
		String id = taken(A, "二号", G);
		openHelping();
		// The asker confirms after the helper's page is open, so the cancel below meets the
		// confirmed state.
		api("14", "username", A, "id", id);
		tap(R.id.listone_btn_closehelp);
		assertEquals("当前状态已经不能取消帮助了！", awaitDialog());
	}
}
