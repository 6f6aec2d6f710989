/*
 * Plays both sides of an order's last step. The asker comments with a rating and logs out; the
 * helper signs in on the same app, sees that comment and answers it. After both comments the order
 * shows as finished under its tab, its page shows both texts, and its send button is hidden.
 * openComments reaches the comment screen from the my-info tab, and labelled reads a value
 * together with its label, so captions are checked as well as texts.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evletor.MainAcitivity.Activity_landing;
import com.evletor.MainAcitivity.Activity_list_pinglun;
import com.evletor.MainAcitivity.UI_myyin_dingdan;

import android.view.ViewGroup;
import android.widget.TextView;

import host.Host;

import java.util.Arrays;

import org.junit.Test;

public class CommentsTest extends HelpBase {
	static final String A = "13800000001", G = "13900000009";

	/** My info → my orders (published, or helped) → the first row's comment screen. */
	void openComments(int button) {
		tap(R.id.bottom_btn_4);
		tap(button);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().size() == 1, 10000));
		row(0);
		await(Activity_list_pinglun.class);
	}

	/** The label before a text on the screen, and the text. */
	String labelled(int id) {
		// The label is taken to be the first child of the value's parent layout.
		return ((TextView) ((ViewGroup) view(id).getParent()).getChildAt(0)).getText() + " " + text(id);
	}

	/** The asker comments with a rating, logs out; the helper sees it, comments, and the order is done. */
	@Test
	public void bothCommentAndTheOrderIsDone() {
		account(A, 20);
		account(G, 0);
		// G takes the order and A confirms it through api, so the order starts in the commenting
		// stage.
		api("14", "username", A, "id", taken(A, "搬个箱子到三楼", G));
		launch();
		signIn(A, "secret1");
		openComments(R.id.myinformation_btn_3);
		assertEquals("对方： 用户0009", labelled(R.id.listpinglun_username));
		type(R.id.dingdan_et_pinglun, "谢谢你帮我搬箱子");
		// Chooses a rating before sending.
		tap(R.id.list_btn_think_2);
		tap(R.id.listone_btn_help);
		assertEquals("评论成功！", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|搬个箱子到三楼|5|评论中")), 10000));
		back();
		back();
		// Logs out through the confirm dialog, which leaves the landing screen ready for G.
		tap(R.id.myinformation_btn_11);
		tap(R.id.positiveButton);
		await(Activity_landing.class);

		signIn(G, "secret1");
		openComments(R.id.myinformation_btn_9);
		assertEquals("对方： 用户0001", labelled(R.id.listpinglun_username));
		// Polled, since the helper's screen may show the asker's comment only some time after it
		// opens.
		assertTrue(Host.until(() -> labelled(R.id.listpinglun_tx_mypinglun).equals("求助者的评论 谢谢你帮我搬箱子"), 10000));
		type(R.id.dingdan_et_pinglun, "不客气，应该的呀");
		tap(R.id.listone_btn_help);
		assertEquals("双方互评成功!单子已结束!", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
		// Switches to the tab where the finished order is listed.
		tap(R.id.dingdan_btn_top4);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList("用户0001|搬个箱子到三楼|5|已完成")), 10000));
		row(0);
		await(Activity_list_pinglun.class);
		assertTrue(Host.until(() -> labelled(R.id.listpinglun_tx_helperpl).equals("帮助者的评论 不客气，应该的呀"), 10000));
		assertEquals("谢谢你帮我搬箱子", text(R.id.listpinglun_tx_mypinglun));
		// A finished order no longer shows the send button.
		assertFalse(view(R.id.listone_btn_help).isShown());
	}
}
