/*
 * Logs in, then makes a second "02" login for the same account through the app's own My_http, as
 * another phone would. This device must go back to the landing screen and show the
 * logged-in-elsewhere dialog.
 */
package com.evletor;

import static org.junit.Assert.assertTrue;

import com.evletor.Intent.My_http;
import com.evletor.MainAcitivity.Activity_landing;

import host.Host;

import org.junit.Test;

public class SingleSessionTest extends AppTest {
	@Test
	public void loginElsewhereSendsThisDeviceToTheLoginScreen() {
		login("13900000010", "tenth10");
		Host.settle(1000);
		// another phone logs in to the same account
		new My_http().post("http://config.example/", "username", "13900000010", "password", "tenth10", new My_http.Oncallback() {
			public void Oncallback(String values, Boolean ok, String type) {
			}

			public void Oncallback(String values, Boolean ok) {
			}

			public void Ongetcallback(String values, Boolean ok) {
			}
		}, "02");
		// Up to 20 seconds are allowed for the session's end to reach this device.
		assertTrue(Host.until(() -> Host.top() instanceof Activity_landing, 20000));
		assertTrue(awaitDialog().startsWith("您的账号在其他地方登陆"));
	}
}
