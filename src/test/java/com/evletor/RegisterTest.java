/*
 * Walks the registration screen through each refusal dialog before a success. A backend outage
 * while registration-open is queried must give the button back. The landing_agree checkbox is
 * toggled on, off and on again, so one attempt fails only for missing agreement. next() taps a
 * button, returns the dialog text and dismisses it. Backend.sms supplies the code that was sent.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_landing;
import com.evletor.MainAcitivity.Activity_langing_newuser;

import host.Host;

import org.junit.Test;

public class RegisterTest extends AppTest {
	/**
	 * Dismissing inside the helper means every check starts with no dialog showing.
	 */
	String next(int button) {
		tap(button);
		String message = awaitDialog();
		tap(R.id.positiveButton);
		return message;
	}

	@Test
	public void registersAfterTheMistakesShowTheirDialogs() {
		// An existing user for this number lets the duplicate-registration refusal be reached
		// below.
		Backend.addUser("13900000004", "taken04");
		launch();
		Backend.setDown(true);
		tap(R.id.landing_btn_newuser); // the registration-open query fails: the button comes back
		assertTrue(Host.until(() -> text(R.id.landing_btn_newuser).equals("注册") && view(R.id.landing_btn_newuser).isEnabled(), 15000));
		Backend.setDown(false);
		tap(R.id.landing_btn_newuser);
		await(Activity_langing_newuser.class);
		type(R.id.landing_edt_phnub, "13900000007");
		type(R.id.landing_edt_phnub_y, "abcdefg"); // no code asked for: the value the app starts with
		type(R.id.landing_edt_zpasw, "seventh7");
		tap(R.id.landing_agree);
		assertEquals("注册失败!", next(R.id.landing_btn_next));
		tap(R.id.landing_agree);
		// Ten digits, one short, are rejected before any code is sent.
		type(R.id.landing_edt_phnub, "1390000000");
		assertEquals("请输入正确的手机号", next(R.id.landing_btn_getcode));
		type(R.id.landing_edt_phnub, "13900000005");
		tap(R.id.landing_btn_getcode);
		// The button shows a "已发送(" countdown once the code request succeeds.
		assertTrue(Host.until(() -> text(R.id.landing_btn_getcode).startsWith("已发送("), 15000));
		type(R.id.landing_edt_phnub_y, "abcdef");
		type(R.id.landing_edt_zpasw, "fifth05");
		assertEquals("验证码输入错误", next(R.id.landing_btn_next));
		type(R.id.landing_edt_phnub_y, Backend.sms("13900000005"));
		type(R.id.landing_edt_zpasw, "fifth");
		// A five-character password is below the six-character minimum.
		assertEquals("密码必须大于等于6", next(R.id.landing_btn_next));
		type(R.id.landing_edt_zpasw, "fifth05");
		assertEquals("请同意使用条款和相应政策才能注册", next(R.id.landing_btn_next));
		tap(R.id.landing_agree);
		// The already registered number is refused; changing back to 13900000005 then registers.
		type(R.id.landing_edt_phnub, "13900000004");
		assertEquals("重复注册，请重新修改手机号", next(R.id.landing_btn_next));
		type(R.id.landing_edt_phnub, "13900000005");
		assertEquals("注册成功", next(R.id.landing_btn_next));
		await(Activity_landing.class);
		signIn("13900000005", "fifth05");
	}
}
