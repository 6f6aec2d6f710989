/*
 * Logs in, then logs out through my info's confirm dialog. The login screen must be empty right
 * away and again after a fresh launch, which now stops at the login screen instead of going on to
 * the main screen.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletor.MainAcitivity.Activity_landing;

import org.junit.Test;

public class LogoutTest extends AppTest {
	@Test
	public void logOutForgetsTheCredentials() {
		login("13900000009", "ninth09");
		tap(R.id.yindao_1);
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_11);
		assertEquals("是否退出登录？", awaitDialog());
		tap(R.id.positiveButton);
		await(Activity_landing.class);
		assertEquals("", text(R.id.landing_edt_user));
		assertTrue(launch() instanceof Activity_landing);
		assertEquals("", text(R.id.landing_edt_password));
	}
}
