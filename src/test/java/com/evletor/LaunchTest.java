package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletor.MainAcitivity.Activity_landing;

import host.Host;

import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void newUserLandsOnTheLoginScreen() {
		assertTrue(launch() instanceof Activity_landing);
		assertEquals("", text(R.id.landing_edt_user));
	}
}
