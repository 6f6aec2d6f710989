/*
 * Checks the two refusals when commenting: text that is too short, and a second comment on the
 * same order. The order is taken, confirmed and commented on through api before login, so the
 * comment screen already shows the first comment.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletor.MainAcitivity.Activity_list_pinglun;
import com.evletor.MainAcitivity.UI_myyin_dingdan;

import host.Host;

import org.junit.Test;

public class CommentBranchesTest extends HelpBase {
	/** A comment under six characters is not sent; a second comment is refused. */
	@Test
	public void shortAndSecondComments() {
		account("13900000009", 0);
		account("13800000001", 20);
		String id = taken("13800000001", "搬个箱子到三楼", "13900000009");
		api("14", "username", "13800000001", "id", id);
		api("15", "username", "13800000001", "helpid", id, "comment", "谢谢你帮我搬箱子");
		login("13800000001", "secret1");
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_3);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().size() == 1, 10000));
		row(0);
		await(Activity_list_pinglun.class);
		assertEquals("谢谢你帮我搬箱子", text(R.id.listpinglun_tx_mypinglun));
		// Five characters, one below the six the dialog asks for.
		type(R.id.dingdan_et_pinglun, "谢谢你啊!");
		tap(R.id.listone_btn_help);
		assertEquals("每一个人的付出都应该用心答复对方，评论必须大于5个字哦", awaitDialog());
		tap(R.id.positiveButton);
		// Seven characters pass the length rule, so only the earlier comment can be the reason for
		// the refusal.
		type(R.id.dingdan_et_pinglun, "再说一次谢谢你");
		tap(R.id.listone_btn_help);
		assertEquals("当前帮助信息你已经评论过!", awaitDialog());
	}
}
