/*
 * Goes online as a helper and waits for 56 to report the push link up. It then cuts the link with
 * Backend.dropPush, expects 56 to report it down at once, and expects it up again within 45 s
 * without any tap.
 */
package com.evletor;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import host.Host;

import org.junit.Test;

public class HeartbeatLostTest extends HelpBase {
	/** The push socket goes silent → after the watchdog's 20 s the helper logs in again by itself. */
	@Test
	public void reconnectsWhenTheHeartbeatStops() {
		locate(30.25, 120.15, "杭州市文三路");
		login("13800000001", "secret1");
		tap(R.id.bottom_btn_2);
		tap(R.id.list_btn_in);
		// The b field of 56's reply is "1" while the helper is connected.
		assertTrue(Host.until(() -> api("56", "username", "x").contains("\"b\":\"1\""), 20000));
		Backend.dropPush();
		assertTrue(api("56", "username", "x").contains("\"b\":\"0\""));
		assertTrue(Host.until(() -> api("56", "username", "x").contains("\"b\":\"1\""), 45000));
	}
}
