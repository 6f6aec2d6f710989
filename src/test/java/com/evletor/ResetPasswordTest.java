/*
 * Walks the reset-password screen through each refusal dialog and then a success. Before any code
 * is asked for, the screen's starting code fails; a code for an unregistered number gives no user.
 * After that the screen is reopened, and a wrong code and a short password are refused. next() and
 * askCode() each return after dismissing the dialog. Finally the old password is rejected and the
 * new one signs in.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_landing;
import com.evletor.MainAcitivity.Activity_langing_findpassword;

import host.Host;

import org.junit.Test;

public class ResetPasswordTest extends AppTest {
	String next(int button) {
		tap(button);
		String message = awaitDialog();
		tap(R.id.positiveButton);
		return message;
	}

	/**
	 * Fails the test unless the code request reports success.
	 */
	void askCode(String phone) {
		type(R.id.landing_edt_phnub, phone);
		assertEquals("发送成功，请等待接收，并输入验证码", next(R.id.landing_btn_getcode));
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		Backend.addUser("13900000006", "sixth06");
		launch();
		tap(R.id.landing_btn_findpw);
		await(Activity_langing_findpassword.class);
		type(R.id.landing_edt_phnub, "13900000006");
		type(R.id.landing_edt_phnub_y, "abcdefg"); // no code asked for: the value the app starts with
		type(R.id.landing_edt_zpasw_new, "renewed6");
		assertEquals("修改失败，请重试", next(R.id.landing_btn_change));
		type(R.id.landing_edt_phnub, "1390000000");
		assertEquals("请输入正确的手机号", next(R.id.landing_btn_getcode));
		// 13900000008 gets a real code but has no account, so the change reaches the no-user
		// refusal.
		askCode("13900000008");
		type(R.id.landing_edt_phnub_y, Backend.sms("13900000008"));
		type(R.id.landing_edt_zpasw_new, "eighth8");
		assertEquals("没有这个用户", next(R.id.landing_btn_change));
		Host.top().onBackPressed();
		await(Activity_landing.class);

		tap(R.id.landing_btn_findpw);
		await(Activity_langing_findpassword.class);
		askCode("13900000006");
		type(R.id.landing_edt_phnub_y, "abcdef");
		type(R.id.landing_edt_zpasw_new, "renewed6");
		assertEquals("验证码输入错误", next(R.id.landing_btn_change));
		type(R.id.landing_edt_phnub_y, Backend.sms("13900000006"));
		// Five characters are under the minimum of 6; renewed6 then succeeds and returns to
		// landing.
		type(R.id.landing_edt_zpasw_new, "renew");
		assertEquals("新密码必须大于等于6", next(R.id.landing_btn_change));
		type(R.id.landing_edt_zpasw_new, "renewed6");
		assertEquals("修改成功", next(R.id.landing_btn_change));
		await(Activity_landing.class);
		// The old password must now be refused, and only the new one signs in.
		type(R.id.landing_edt_user, "13900000006");
		type(R.id.landing_edt_password, "sixth06");
		assertEquals("账号或密码错误,请重试", next(R.id.landing_btn_go));
		signIn("13900000006", "renewed6");
	}
}
