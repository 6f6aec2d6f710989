/*
 * Tries wrong logins in turn; each is answered by a dialog and leaves the login screen shown. The
 * right password then logs in. attempt types the account, taps, reads and dismisses the dialog,
 * then waits 1.5 s to check that no screen change follows.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_landing;

import host.Host;

import org.junit.Test;

public class LoginTest extends AppTest {
	String attempt(String user, String password) {
		type(R.id.landing_edt_user, user);
		type(R.id.landing_edt_password, password);
		tap(R.id.landing_btn_go);
		String message = awaitDialog();
		tap(R.id.positiveButton);
		Host.settle(1500);
		assertTrue(Host.top() instanceof Activity_landing);
		return message;
	}

	@Test
	public void mistakesShowTheirDialogsThenTheRightPasswordLogsIn() {
		Backend.addUser("1390", "short1");
		Backend.addUser("13900000002", "pass05");
		Backend.addUser("13900000003", "banned3");
		Backend.ban("13900000003");
		launch();
		// "1390" has 4 characters, under the 5 an account needs.
		assertEquals("账号不能小于5位,密码不得小于6位", attempt("1390", "short1"));
		// "pass0" has 5 characters, under the 6 a password needs, even though the account exists.
		assertEquals("账号不能小于5位,密码不得小于6位", attempt("13900000002", "pass0"));
		assertEquals("账号或密码错误,请重试", attempt("13900000002", "pass06"));
		// An unknown account gets the same message as a wrong password.
		assertEquals("账号或密码错误,请重试", attempt("pppppp", "anything"));
		assertTrue(attempt("13900000003", "banned3").startsWith("您已被封号"));
		signIn("13900000002", "pass05");
	}
}
