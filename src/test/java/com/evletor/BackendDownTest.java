/*
 * Starts the app while Backend is down and expects the network-error toast, with the start screen
 * still shown 4 s later. It then brings Backend up and expects the login screen without another
 * launch, which shows the start screen keeps retrying.
 */
package com.evletor;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_landing;
import com.evletor.Start.activity_start;

import host.Host;

import org.junit.Test;

public class BackendDownTest extends AppTest {
	@Test
	public void launchRetriesUntilTheBackendIsUp() {
		Backend.setDown(true);
		Host.launch();
		assertTrue(Host.until(() -> toast() != null && toast().startsWith("网络或服务器异常"), 15000));
		// Four seconds give retries time to fail; the screen must not move on during them.
		Host.settle(4000);
		assertTrue(Host.top() instanceof activity_start);
		Backend.setDown(false);
		await(Activity_landing.class);
	}
}
