/*
 * Walks the asker's side of an order that a helper has taken. Signing in with such an order open
 * shows a dialog that leads to the order list. Confirming the order once succeeds, and confirming
 * it again is refused. A second taken order is then cancelled from its detail page and found under
 * the cancelled tab.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletor.MainAcitivity.Activity_list_ddok;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_myyin_dingdan;

import host.Host;

import java.util.Arrays;

import org.junit.Test;

public class AskerCancelTest extends HelpBase {
	static final String A = "13800000001", G = "13900000009";

	/** The asker: confirming twice is refused; cancelling an order in progress moves it to its tab. */
	@Test
	public void askerConfirmsOnceAndCancels() {
		account(A, 20);
		account(G, 0);
		// taken posts the request as A and has G take it, so A signs in with an order in progress.
		taken(A, "一号", G);
		launch();
		signIn(A, "secret1");
		assertEquals("您有一个未完成的单子！", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().size() == 1, 10000));
		row(0);
		await(Activity_list_ddok.class);
		tap(R.id.listone_btn_help);
		assertEquals("确认成功!", awaitDialog());
		// The dialog is cancelled instead of confirmed, which keeps the detail page open for the
		// second tap.
		dialog().cancel();
		tap(R.id.listone_btn_help);
		assertEquals("您已确认过，请勿多次确认！", awaitDialog());
		tap(R.id.positiveButton);
		back();
		back();
		await(Activity_main_bottom.class);

		taken(A, "二号", G);
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_3);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().size() == 2, 10000));
		// With two orders listed, row 0 is the one the cancelled tab later shows as 二号.
		row(0);
		await(Activity_list_ddok.class);
		tap(R.id.listone_btn_closehelp);
		assertEquals("取消成功", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
		// The cancelled tab lists only 二号, so 一号, which was already confirmed, is not there.
		tap(R.id.dingdan_btn_top5);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|二号|5|已取消")), 10000));
	}
}
