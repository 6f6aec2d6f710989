/*
 * Posts help requests from the post form filled by request(), destination(), pick() and type().
 * One test posts a request and checks it through "06", the open-request list another user sees.
 * The other leaves fields empty so each publish shows the next missing field's dialog in a fixed
 * order, and finally the balance refusal.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.evletor.MainAcitivity.Activity_iwill;
import com.evletor.MainAcitivity.Activity_iwill_finish;

import org.junit.Test;

public class PostTest extends AskTest {
	static final String HOME = "浙江省宁波市海曙区中山东路1号";

	@Test
	public void postAHelpRequest() throws Exception {
		locate(29.87, 121.55, HOME);
		login("13800001101", "secret11");
		tap(R.id.yindao_1);
		// The top-up of 10 covers the tip of 2 that request() posts.
		paidTopUp("13800001101", "10");
		request(2, "帮我搬个箱子");
		assertEquals("【我的位置】:" + HOME, text(R.id.iwill_tx_myposition));
		assertEquals("【投送位置】:天一广场", text(R.id.iwill_tx_pposition));
		assertEquals("发布成功", awaitDialog());
		tap(R.id.positiveButton);
		await(Activity_iwill_finish.class);
		String open = post("06", "username", "13900001101");
		// The request must appear to another user with its title, tip 2, type 1 and a destination
		// latitude beginning 29.87.
		assertTrue(open, open.contains("\"title\":\"帮我搬个箱子\"") && open.contains("\"money\":\"2\"")
				&& open.contains("\"type\":\"1\"") && open.contains("\"des_ylabel\":\"29.87"));
	}

	@Test
	public void eachMissingFieldInItsOrderThenTheBalance() {
		locate(29.87, 121.55, HOME);
		login("13800001102", "secret11");
		tap(R.id.yindao_1);
		tap(R.id.bottom_btn_5);
		await(Activity_iwill.class);
		// Each step fills exactly the field the last dialog named, so the order of these checks is
		// the order the form validates in.
		missing("请填写地址!");
		destination("天一广场");
		missing("请填写范围!");
		pick(R.id.iwill_btn_banjin_old, 500);
		missing("请填写小费!");
		pick(R.id.iwill_btn_smmoney_old, 5);
		missing("请填写时间!");
		pick(R.id.iwill_btn_time_old, 10);
		missing("所需帮助人数必须大于1！");
		pick(R.id.iwill_btn_needpeople_old, 1);
		missing("内容不能小于一个字");
		type(R.id.iwill_et_myinformation, "帮我搬个箱子");
		// No top-up precedes this post, so the balance is 0 and a tip of 5 is refused.
		missing("您的余额不足，无法创建！"); // a tip of 5 on a balance of 0
	}

	/**
	 * Publishes, returns nothing, and leaves the form open with its dialog dismissed, ready for
	 * the next field.
	 */
	void missing(String message) {
		publish();
		assertEquals(message, awaitDialog());
		tap(R.id.positiveButton);
	}
}
