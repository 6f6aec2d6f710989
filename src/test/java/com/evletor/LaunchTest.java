/*
 * Checks the version offer at launch. With a newer version set on Backend, a launch shows a dialog
 * ending with the version's notes, and accepting opens the web screen on the package URL. After a
 * login, declining the offer on a later launch goes to the main screen with the saved account, on
 * a new activity.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_Web;
import com.evletor.MainAcitivity.Activity_main_bottom;

import host.Host;

import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void updateIsOfferedThenSavedCredentialsLogIn() {
		String apk = "http://config.example/pic/evletor-9.apk";
		Backend.setVersion("9.0", apk, "新增摇一摇求助");
		Host.launch();
		assertTrue(awaitDialog().endsWith("新增摇一摇求助"));
		tap(R.id.positiveButton);
		Activity_Web web = await(Activity_Web.class);
		assertEquals(apk, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		// Clearing the offer lets the next launch go straight on to login.
		Backend.setVersion(null, null, null);
		Activity main = login("13900000001", "first01");

		Backend.setVersion("9.0", apk, "新增摇一摇求助");
		Host.launch();
		awaitDialog();
		tap(R.id.negativeButton);
		Activity again = await(Activity_main_bottom.class);
		// A different instance shows the main screen was opened again, not left over from before.
		assertNotSame(main, again);
	}
}
