/*
 * Follows the asker through one order. Login lands on the waiting screen, and G taking the request
 * raises a dialog that opens my orders. From the order's detail the asker calls the helper and
 * confirms the work, after which the order waits for comments and the tip has moved between
 * balances.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evletor.MainAcitivity.Activity_iwill_finish;
import com.evletor.MainAcitivity.Activity_list_ddok;
import com.evletor.MainAcitivity.UI_myyin_dingdan;

import host.Host;

import java.util.Arrays;

import org.junit.Test;

public class OrderActionsTest extends HelpBase {
	static final String A = "13800000001", G = "13900000009";

	/** The asker: the waiting screen learns the request is taken → my orders → call the helper, confirm it done, the tip paid to the helper. */
	@Test
	public void askerCallsAndConfirms() {
		// A starts with 20 and posts a tip of 5; G starts with 0.
		account(A, 20);
		account(G, 0);
		ask(A, "搬个箱子到三楼", 5, 1, 30.26, 120.16);
		launch();
		type(R.id.landing_edt_user, A);
		type(R.id.landing_edt_password, "secret1");
		tap(R.id.landing_btn_go);
		await(Activity_iwill_finish.class);
		// G takes request id 1, the only request posted in this test.
		api("10", "username", G, "id", "1");
		assertEquals("您发布的单子被人接取了！", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|搬个箱子到三楼|5|工作中")), 10000));
		row(0);
		await(Activity_list_ddok.class);
		assertEquals("用户0009", text(R.id.listpinglun_username));
		tap(R.id.listone_btn_call);
		// The most recent outside intent must be a call to G's number.
		Intent call = Host.external.get(Host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL + " tel:" + G, call.getAction() + " " + call.getData());
		tap(R.id.listone_btn_help);
		assertEquals("确认成功!", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|搬个箱子到三楼|5|待评论")), 10000));
		// The tip, taken from the asker when posting, is now the helper's.
		assertTrue(api("09", "username", G).contains("\"d\":\"5\""));
		assertTrue(api("09", "username", A).contains("\"d\":\"15\""));
	}
}
