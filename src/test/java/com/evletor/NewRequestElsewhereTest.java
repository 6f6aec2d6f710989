/*
 * Checks the map tab's red counter for requests pushed while the user is elsewhere. One request is
 * posted and viewed first, so the counter starts hidden. Three more raise it to 3 and post a
 * notification, and cancelling one brings it to 2.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewRequestElsewhereTest extends HelpBase {
	/** On the map tab pushed requests (a burst of three) raise the red counter and a notification; one cancelled, it drops. */
	@Test
	public void redCounterAndNotification() {
		account("13900000001", 20);
		account("13900000002", 20);
		account("13900000003", 20);
		account("13900000004", 20);
		// This request exists before login and is opened once from the list, so it is not counted
		// in the burst that follows.
		ask("13900000001", "搬个箱子到三楼", 5, 1, 30.26, 120.16);
		locate(30.25, 120.15, "杭州市文三路");
		login("13800000001", "secret1");
		tap(R.id.bottom_btn_2);
		tap(R.id.list_btn_in);
		assertTrue(Host.until(() -> rows().size() == 1, 20000));
		row(0);
		back();
		tap(R.id.bottom_btn_1);
		assertFalse(view(R.id.bottom_tuisongcount).isShown());
		// Three requests from three accounts near the fix are posted back to back.
		ask("13900000003", "帮忙修水管", 7, 3, 30.27, 120.15);
		ask("13900000004", "急需充电宝", 3, 4, 30.251, 120.151);
		ask("13900000002", "取快递", 9, 2, 30.255, 120.15);
		assertTrue(Host.until(() -> view(R.id.bottom_tuisongcount).isShown() && text(R.id.bottom_tuisongcount).equals("3"), 30000));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification read is for 取快递 by 用户0002, the last request of the burst.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("用户0002", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("取快递", n.extras.getString(Notification.EXTRA_TEXT));
		// Cancelling one pushed request with "12" lowers the counter from 3 to 2.
		api("12", "username", "13900000002");
		assertTrue(Host.until(() -> text(R.id.bottom_tuisongcount).equals("2"), 20000));
	}
}
