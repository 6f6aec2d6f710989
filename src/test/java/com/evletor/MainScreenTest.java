/*
 * Drives the main screen through a login: the guide overlay that the first tap dismisses, then
 * each bottom tab, checked by the fragment class it puts into R.id.main_index. Back press raises
 * an exit dialog whose buttons either keep the activity or finish it. A relaunch returns straight
 * to the main screen with the guide still dismissed. The other two tests seed the backend before
 * login. An open request sends the user to the waiting screen, and a request someone has taken
 * raises the unfinished-order dialog that leads to my orders.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_iwill_finish;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_myyin_dingdan;
import com.evletor.MainAcitivity.frame_list;
import com.evletor.MainAcitivity.frame_mian_locmap;
import com.evletor.MainAcitivity.frame_myinfomation;
import com.evletor.MainAcitivity.frame_web;

import host.Host;

import org.junit.Test;

public class MainScreenTest extends AppTest {
	@Test
	public void tabsGuideAndExit() {
		FragmentActivity main = (FragmentActivity) login("13800000701", "secret7");
		// The guide overlay shows on this first login and hides after one tap; the relaunch at the
		// end checks that the dismissal was kept.
		assertTrue(view(R.id.yindao_1).isShown());
		tap(R.id.yindao_1);
		assertFalse(view(R.id.yindao_1).isShown());
		// Paired by index with frames, so tabs[i] must put frames[i] into main_index; the last
		// pair returns to the map tab.
		int[] tabs = { R.id.bottom_btn_2, R.id.bottom_btn_3, R.id.bottom_btn_4, R.id.bottom_btn_1 };
		Class<?>[] frames = { frame_list.class, frame_web.class, frame_myinfomation.class, frame_mian_locmap.class };
		for (int i = 0; i < tabs.length; i++) {
			tap(tabs[i]);
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_index);
			assertEquals(frames[i], shown.getClass());
		}
		main.onBackPressed();
		assertEquals("是否要退出程序？", awaitDialog());
		// The negative button keeps the app running; the back press is repeated before the
		// positive button is tapped.
		tap(R.id.negativeButton);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		tap(R.id.positiveButton);
		assertTrue(main.isFinishing());
		// Opened again: logged in by the saved credentials, the dismissed guide stays away.
		Host.settle(500);
		launch();
		await(Activity_main_bottom.class);
		assertFalse(view(R.id.yindao_1).isShown());
	}

	@Test
	public void openRequestAtStartOpensTheWaitingScreen() throws Exception {
		Backend.start();
		Backend.addUser("13800000702", "secret7");
		// Posts an untaken request for this user before the app starts, so login lands on the
		// waiting screen and not the main tabs.
		post("05", "username", "13800000702", "title", "帮我取快递", "money", "0", "duration", "600");
		launch();
		type(R.id.landing_edt_user, "13800000702");
		type(R.id.landing_edt_password, "secret7");
		tap(R.id.landing_btn_go);
		await(Activity_iwill_finish.class);
	}

	@Test
	public void requestInProgressAtStartOffersMyOrders() throws Exception {
		Backend.start();
		Backend.addUser("13800000703", "secret7");
		Backend.addUser("13800000704", "secret7");
		// Keeps only the digits of the reply's "b" field, so a reply holding "b":"17" yields "17",
		// the id the helper takes next.
		String id = post("05", "username", "13800000703", "title", "帮我取快递", "money", "0", "duration", "600")
				.replaceAll(".*\"b\":\"(\\d+)\".*", "$1");
		// A second user takes the request; 10001 in the reply marks the take as accepted, which
		// makes the request unfinished for its asker.
		assertTrue(post("10", "username", "13800000704", "id", id).contains("10001"));
		login("13800000703", "secret7");
		assertEquals("您有一个未完成的单子！", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_dingdan.class);
	}
}
