/*
 * Follows a help request through its waiting screen while one helper device is online nearby. The
 * requester publishes, adds a tip and cancels; then a second request is taken by the helper
 * through the API before the requester tries to cancel it. Publishing uses the request and publish
 * helpers of AskTest, and shown picks a dialog by its message when more than one is open at once.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_iwill;
import com.evletor.MainAcitivity.Activity_iwill_finish;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_myyin_dingdan;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WaitTest extends AskTest {
	@Test
	public void waitAddTipCancelThenASecondRequestIsTaken() throws Exception {
		Backend.start();
		Backend.addUser("13900001001", "secret10");
		// The helper stands about 0.0001 degrees from the requester's location, which the test
		// expects to count as one nearby helper.
		Device helper = new Device("13900001001").online(29.8701, 121.5501);
		locate(29.87, 121.55, "浙江省宁波市海曙区中山东路1号");
		login("13800001001", "secret10");
		tap(R.id.yindao_1);
		paidTopUp("13800001001", "10");
		request(2, "帮我搬个箱子");
		assertEquals("发布成功", awaitDialog());
		tap(R.id.positiveButton);
		await(Activity_iwill_finish.class);
		assertTrue(Host.until(() -> text(R.id.iwill_finish_tx_money).equals("2"), 10000)); // polled (19)
		assertEquals("9", text(R.id.iwill_finish_time_min)); // 10 minutes counting down (28)
		assertEquals("1", text(R.id.iwill_finish_tx_nearpeople)); // helpers nearby (31)
		assertTrue(Host.until(() -> helper.got("0x005"), 5000)); // pushed to the helpers
		pick(R.id.iwill_finish_btn_add, 3);
		tap(R.id.iwill_finish_btn_add);
		tap(R.id.positiveButton);
		assertEquals("追加成功，当前您追加了  3  小费", awaitDialog());
		tap(R.id.positiveButton);
		// The shown amount is the first tip of 2 plus the added 3, giving 5.
		assertTrue(Host.until(() -> text(R.id.iwill_finish_tx_money).equals("5"), 10000));
		tap(R.id.iwill_finish_btn_finish);
		tap(R.id.positiveButton);
		await(Activity_main_bottom.class);
		assertTrue(Host.until(() -> helper.got("0x006-x-1"), 5000)); // gone from the helpers' lists

		// A second request: the form kept its values.
		tap(R.id.bottom_btn_5);
		await(Activity_iwill.class);
		// The form is not refilled: publish relies on the values kept from the first request.
		publish();
		assertEquals("发布成功", awaitDialog());
		tap(R.id.positiveButton);
		await(Activity_iwill_finish.class);
		assertTrue(Host.until(() -> text(R.id.iwill_finish_tx_money).equals("2"), 10000)); // the service polls again
		// The helper takes the order through API 10, and the reply must contain 10001. The test
		// relies on this second request having id 2.
		assertTrue(post("10", "username", helper.user, "id", "2").contains("10001"));
		tap(R.id.iwill_finish_btn_finish); // too late to cancel
		tap(R.id.positiveButton);
		// Two dialogs are expected here, the failed cancel and the taken notice, so each is found
		// by its message rather than with awaitDialog.
		shown("已被接的单子取消失败，请重试");
		// The button is clicked on the found dialog itself, because both dialogs carry a button
		// with the same id.
		shown("您发布的单子被人接取了！").findViewById(R.id.positiveButton).performClick();
		await(UI_myyin_dingdan.class);
	}

	/** Waits for a dialog on screen with this message. */
	Dialog shown(String message) {
		// A one-element array lets the lambda hand the matching dialog back out.
		Dialog[] found = new Dialog[1];
		assertTrue(message, Host.until(() -> {
			// Every poll rescans all dialogs shown so far, and among those still showing, a later
			// match replaces an earlier one. On timeout the message becomes the assertion text.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && message.equals(((TextView) d.findViewById(R.id.message)).getText().toString()))
					found[0] = d;
			return found[0] != null;
		}, 10000));
		return found[0];
	}
}
