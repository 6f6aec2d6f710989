/*
 * Seeds one order per state for a single asker and checks how my orders sorts them into tabs. The
 * login's unfinished-order dialog is the way in. The first tab lists all four, newest first; tabs
 * top2 to top5 each hold the one order in its state. A working order opens its detail and a
 * waiting-for-comment order opens the comment screen.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletor.MainAcitivity.Activity_list_ddok;
import com.evletor.MainAcitivity.Activity_list_pinglun;
import com.evletor.MainAcitivity.UI_myyin_dingdan;

import host.Host;

import java.util.Arrays;

import org.junit.Test;

public class MyOrdersTest extends HelpBase {
	/**
	 * A posts every order and G takes them; both need accounts before anything is posted.
	 */
	static final String A = "13800000001", G = "13900000009";

	/** The unfinished-order dialog → my published orders, each in the tab its state says; tap → detail or comments. */
	@Test
	public void tabsByState() {
		account(A, 30);
		account(G, 0);
		// The order reaches its final state after confirmation ("14") and a comment from each side
		// ("15").
		String done = taken(A, "一号", G);
		api("14", "username", A, "id", done);
		api("15", "username", A, "helpid", done, "comment", "谢谢你的帮助啊");
		api("15", "username", G, "helpid", done, "comment", "不客气应该的呀");
		ask(A, "二号", 5, 1, 30.26, 120.16);
		// "12" cancels A's open request 二号; 三号 is confirmed but has no comments, and 四号 is only
		// taken, which makes A's login raise the dialog.
		api("12", "username", A);
		api("14", "username", A, "id", taken(A, "三号", G));
		taken(A, "四号", G);
		login(A, "secret1");
		assertEquals("您有一个未完成的单子！", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
		// Rows read name|title|tip|state, and the first tab lists them newest first.
		String w = "用户0001|四号|5|工作中", c = "用户0001|三号|5|待评论", x = "用户0001|二号|5|已取消", d = "用户0001|一号|5|已完成";
		assertTrue(Host.until(() -> rows().equals(Arrays.asList(w, c, x, d)), 10000));
		tap(R.id.dingdan_btn_top2);
		assertEquals(Arrays.asList(w), rows());
		tap(R.id.dingdan_btn_top3);
		assertEquals(Arrays.asList(c), rows());
		tap(R.id.dingdan_btn_top4);
		assertEquals(Arrays.asList(d), rows());
		tap(R.id.dingdan_btn_top5);
		assertEquals(Arrays.asList(x), rows());
		tap(R.id.dingdan_btn_top2);
		row(0);
		await(Activity_list_ddok.class);
		back();
		await(UI_myyin_dingdan.class);
		tap(R.id.dingdan_btn_top3);
		row(0);
		await(Activity_list_pinglun.class);
	}
}
