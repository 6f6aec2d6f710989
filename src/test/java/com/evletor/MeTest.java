/*
 * Tests the my-info tab and its edits against the fake backend. The first test changes avatar,
 * nickname, signature and balance "from another device" through API posts, settles four orders
 * with ratings, and expects the tab to show the backend's values. The avatar is fetched once and
 * then read from storage. The avatar tests feed images through answer() and compare a masked
 * centre color via color(). Nickname and signature go through the same submit screen: offlineTap
 * drops the backend during a save to check that the failed submit is resent, and submit() collects
 * each refusal dialog. The last test opens the helper list from the first row.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_landing;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_myyin_Set_icon;
import com.evletor.MainAcitivity.UI_myyin_money;
import com.evletor.MainAcitivity.UI_myyin_nicheng;
import com.evletor.MainAcitivity.UI_myyin_qianmming;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

/** My info, avatar, nickname and signature, the "I can help" shortcut. */
public class MeTest extends HelpBase {
	/**
	 * The assertions mask these with 0x808080, which keeps only the top bit of each channel. GREEN
	 * gives 0x008000, and a channel of 0xf0 still masks to 0x80, so small color shifts from saving
	 * the image do not matter.
	 */
	static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;

	@Test
	public void myInfoShowsWhatTheBackendHasForMe() throws Exception {
		// Removes any avatar already saved for this number, so the tab has to fetch it from the
		// backend.
		new File("/sdcard/13800002201.jpg").delete();
		login("13800002201", "secret1");
		// Meanwhile on another device: a new avatar, nickname and signature, and a paid top-up.
		photo("target/avatar.jpg", GREEN);
		// "07" uploads the photo as a base64 data URL; "16" and "11" below set the nickname and
		// the signature.
		post("07", "username", "13800002201", "pic", "data:image/jpg;base64,"
				+ Base64.getEncoder().encodeToString(Files.readAllBytes(new File("target/avatar.jpg").toPath())));
		post("16", "username", "13800002201", "byname", "老王");
		post("11", "username", "13800002201", "signature", "乐于助人");
		paidTopUp("13800002201", "22.5");
		// One order helped and rated 好评 (level 3) by its asker; three own orders helped, their helper rating 3, 2, 1.
		account("13800002202", 20);
		settled(taken("13800002202", "取快递", "13800002201"), "13800002202", "3", "13800002201", "1");
		settled(taken("13800002201", "搬个箱子", "13800002202"), "13800002201", "1", "13800002202", "3");
		settled(taken("13800002201", "修水管", "13800002202"), "13800002201", "1", "13800002202", "2");
		settled(taken("13800002201", "买菜", "13800002202"), "13800002201", "1", "13800002202", "1");
		tap(R.id.bottom_btn_4);
		assertTrue(Host.until(() -> text(R.id.my_tx_name).equals("老王"), 10000));
		assertEquals("乐于助人", text(R.id.my_tx_qianming));
		assertEquals("1 40 100", text(R.id.my_tx_level) + " " + text(R.id.my_tx_myjingyan) + " " + text(R.id.my_tx_needjingyan));
		assertEquals("1 12.5 2 3", text(R.id.my_tx_infor1) + " " + text(R.id.my_tx_infor2) + " " + text(R.id.my_tx_infor3) + " " + text(R.id.my_tx_infor4));
		assertTrue(Host.until(() -> color(R.id.myinformation_user_icon) == (GREEN & 0x808080), 10000));
		// Fetched once, then read from the device's storage: my info built again, and the wallet.
		tap(R.id.bottom_btn_1);
		tap(R.id.bottom_btn_4);
		assertTrue(Host.until(() -> color(R.id.myinformation_user_icon) == (GREEN & 0x808080), 10000));
		tap(R.id.myinformation_btn_2);
		await(UI_myyin_money.class);
		assertTrue(Host.until(() -> color(R.id.money_usericon) == (GREEN & 0x808080), 10000));
	}

	/** The asker confirms order id, then asker and helper comment, each with a rating level. */
	static void settled(String id, String asker, String askerLevel, String helper, String helperLevel) {
		api("14", "username", asker, "id", id);
		api("15", "username", asker, "helpid", id, "comment", "谢谢你的帮助", "level", askerLevel);
		api("15", "username", helper, "helpid", id, "comment", "不客气应该的", "level", helperLevel);
	}

	@Test
	public void avatarFromAlbumOrCameraShowsOnMyInfoAndTheLoginScreen() throws Exception {
		// Clears the saved avatar for this number so the first icon shown comes from this test's
		// upload.
		new File("/sdcard/13800002301.jpg").delete();
		login("13800002301", "secret1");
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_user_icon);
		assertEquals("上传用户头像", awaitDialog());
		tap(R.id.positiveButton); // 通过相册
		await(UI_myyin_Set_icon.class);
		// Supplies the album's picked image; the preview on the set-icon screen must show it
		// before it is saved.
		answer(RED);
		assertEquals(RED & 0x808080, color(R.id.user_icon));
		tap(R.id.btn_user_icon_set);
		await(Activity_main_bottom.class);
		tap(R.id.bottom_btn_1);
		tap(R.id.bottom_btn_4);
		assertTrue(Host.until(() -> color(R.id.myinformation_user_icon) == (RED & 0x808080), 10000));

		// A "02" login for the same account from elsewhere ends this session; the landing screen
		// must still show the saved red avatar.
		post("02", "username", "13800002301", "password", "secret1"); // logged in elsewhere
		assertTrue(Host.until(() -> Host.top() instanceof Activity_landing, 30000));
		assertTrue(Host.until(() -> color(R.id.landign_user_icon) == (RED & 0x808080), 10000));

		// Dismisses the logged-out dialog and logs in again, since the credentials are still
		// filled in.
		tap(R.id.positiveButton);
		tap(R.id.landing_btn_go);
		await(Activity_main_bottom.class);
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_user_icon);
		tap(R.id.negativeButton); // 通过相机
		await(UI_myyin_Set_icon.class);
		// The camera path asks for two images; only the second, the crop, becomes the avatar, so
		// GREEN is expected and not BLUE.
		answer(BLUE); // the camera's photo, then its crop
		answer(GREEN);
		assertEquals(GREEN & 0x808080, color(R.id.user_icon));
		tap(R.id.btn_user_icon_set);
		await(Activity_main_bottom.class);
		assertTrue(Host.until(() -> color(R.id.myinformation_user_icon) == (GREEN & 0x808080), 10000));
	}

	@Test
	public void nicknameAndSignatureAreSavedAndShown() {
		login("13800002401", "secret1");
		tap(R.id.bottom_btn_4);
		tap(R.id.my_tx_name);
		await(UI_myyin_nicheng.class);
		// Each edit screen enables its button only after loading, so typing waits for that.
		assertTrue(Host.until(() -> view(R.id.qianming_btn).isEnabled(), 10000));
		type(R.id.qianming_edt, "小明");
		// The save is tapped while the backend is down; the screen still returns to main, and the
		// values shown later prove the submit was resent.
		offlineTap(R.id.qianming_btn);
		await(Activity_main_bottom.class);
		tap(R.id.my_tx_qianming);
		await(UI_myyin_qianmming.class);
		assertTrue(Host.until(() -> view(R.id.qianming_btn).isEnabled(), 10000));
		type(R.id.qianming_edt, "今天也要加油");
		offlineTap(R.id.qianming_btn);
		await(Activity_main_bottom.class);
		tap(R.id.bottom_btn_1);
		tap(R.id.bottom_btn_4);
		assertTrue(Host.until(() -> text(R.id.my_tx_name).equals("小明"), 10000));
		assertEquals("今天也要加油", text(R.id.my_tx_qianming));
	}

	@Test
	public void nicknameAndSignatureRefusals() {
		login("13800002402", "secret1");
		tap(R.id.bottom_btn_4);
		tap(R.id.my_tx_name);
		await(UI_myyin_nicheng.class);
		assertTrue(Host.until(() -> view(R.id.qianming_btn).isEnabled(), 10000));
		// Resubmitting the current default nickname counts as unchanged. One character is too
		// short, and seven exceed the six-character limit.
		assertEquals("昵称未更改或更新失败，请重试!", submit("用户2402"));
		assertEquals("昵称必须超过一个字符！", submit("小"));
		assertEquals("昵称不得大于6个字符", submit("七个字的昵称啊"));
		Host.top().onBackPressed();
		await(Activity_main_bottom.class);
		tap(R.id.my_tx_qianming);
		await(UI_myyin_qianmming.class);
		assertTrue(Host.until(() -> view(R.id.qianming_btn).isEnabled(), 10000));
		// Twenty-one characters exceed the 20-character limit; an empty signature counts as
		// unchanged.
		assertEquals("签名必须不超过20个字符！", submit("一二三四五六七八九十一二三四五六七八九十一"));
		assertEquals("签名未更改或更新失败，请重试!", submit(""));
	}

	/** Taps while the backend is down for a moment: the submit that failed is what goes again. */
	void offlineTap(int id) {
		// The backend must be brought back up afterwards, or every later request in the test would
		// fail as well.
		Backend.setDown(true);
		tap(id);
		Host.settle(1000);
		Backend.setDown(false);
	}

	/**
	 * Dismisses the dialog before returning, so the next submit starts with no dialog open.
	 */
	String submit(String value) {
		type(R.id.qianming_edt, value);
		tap(R.id.qianming_btn);
		String message = awaitDialog();
		tap(R.id.positiveButton);
		return message;
	}

	@Test
	public void firstRowOpensTheHelperList() {
		login("13800002701", "secret1");
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_1);
		assertTrue(view(R.id.list_btn_in).isShown());
	}
}
