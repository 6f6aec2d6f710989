/*
 * Drives the three refusals a helper meets when accepting a request: the request is the user's
 * own, another helper takes it while its page is open, or the user is already helping on another
 * order. Each case goes through accept, which opens the matching row, runs a side action, taps
 * accept and goes back to the main screen, so every case starts from the same list.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletor.MainAcitivity.Activity_list_one;
import com.evletor.MainAcitivity.Activity_main_bottom;

import host.Host;

import org.junit.Test;

public class AcceptBranchesTest extends HelpBase {
	/** Opens the row whose text is given, taps accept and gives the dialog's message; back to the list. */
	String accept(String text, Runnable meanwhile) {
		// Only the first row whose text contains the given words is opened; when no row matches,
		// nothing is tapped and the await below fails.
		for (int i = 0; i < rows().size(); i++)
			if (rows().get(i).contains(text)) {
				row(i);
				break;
			}
		await(Activity_list_one.class);
		// Runs after the page is open but before the tap, so a change made here reaches the
		// backend between viewing the request and accepting it.
		meanwhile.run();
		tap(R.id.listone_btn_help);
		String m = awaitDialog();
		tap(R.id.positiveButton);
		back();
		await(Activity_main_bottom.class);
		return m;
	}

	/** My own request, one taken meanwhile by another helper, and a second one while helping. */
	@Test
	public void ownTakenAndAlreadyHelping() {
		for (String u : new String[] { "13900000001", "13900000002", "13900000003", "13900000009" })
			account(u, 20);
		ask("13900000001", "搬个箱子到三楼", 5, 1, 30.26, 120.16);
		ask("13900000002", "取快递", 9, 2, 30.26, 120.15);
		ask("13900000003", "帮忙修水管", 7, 3, 30.27, 120.15);
		locate(30.25, 120.15, "杭州市文三路");
		login("13800000001", "secret1");
		ask("13800000001", "我自己的单子", 0, 1, 30.25, 120.15);
		tap(R.id.bottom_btn_2);
		tap(R.id.list_btn_in);
		// Four rows are expected: the three other accounts' requests plus the user's own.
		assertTrue(Host.until(() -> rows().size() == 4, 20000));
		assertEquals("这条单子是你自己发的，不能接哦！", accept("我自己的单子", () -> {}));
		// Sent for the user's own account before the next case; in HelperOnlineTest the same call
		// makes that account's request leave the list.
		api("12", "username", "13800000001");
		assertEquals("单子已被别人全接完!", accept("搬个箱子到三楼", () -> api("10", "username", "13900000009", "id", "1")));
		// Has this user take request 2 the way taken does, which puts them in the helper state
		// that the last case checks.
		api("10", "username", "13800000001", "id", "2");
		assertEquals("当前是帮助者状态，请先完成单子再施援手！", accept("帮忙修水管", () -> {}));
	}
}
