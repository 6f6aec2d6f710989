/*
 * Drives the real-name and car-owner verification screens end to end. Each test logs in, opens
 * verification from the my-info tab, fills a form with text and single-color pictures, submits it,
 * and checks the dialogs, the review labels and the read-only form shown on return. Pictures come
 * from pick, which taps a photo slot, chooses album or camera in the dialog and answers with a
 * solid color; cancelAlbum answers with a cancel instead. Backend.setVerifyState changes a review
 * state between steps, so the rejected path can be reached without a reviewer.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_myyin_realname;
import com.evletor.MainAcitivity.UI_myyin_realname_drivecheck;
import com.evletor.MainAcitivity.UI_myyin_realname_namecheck;

import backend.Backend;

import host.Host;

import org.junit.Test;

/** Real-name and car verification. */
public class VerifyTest extends AppTest {
	/**
	 * Colors in 0xRRGGBB form, one per picture, so each slot can be told apart by color alone;
	 * BLUE is only ever the camera photo that the crop then replaces.
	 */
	static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;

	@Test
	public void realNameAndCarGoUnderReviewAndShowOnReturn() throws Exception {
		login("13800002501", "secret1");
		openVerification();
		tap(R.id.realname_btn_1);
		await(UI_myyin_realname_namecheck.class);
		fillName();
		tap(R.id.realnamecheck_btn_set);
		assertEquals("已经提交申请，请耐心等待", awaitDialog());
		tap(R.id.positiveButton);
		// Submitting the name check leads back to the main screen, while the car check below
		// returns to the verification screen and needs a back press; so each step reopens
		// verification from the main screen.
		await(Activity_main_bottom.class);

		openVerification();
		tap(R.id.realname_btn_2);
		await(UI_myyin_realname_drivecheck.class);
		fillCar();
		tap(R.id.drive_set);
		assertEquals("已经提交申请，请耐心等待", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_realname.class);
		Host.top().onBackPressed();
		await(Activity_main_bottom.class);

		openVerification();
		// Both labels are polled for up to 10000 ms because they fill in some time after the
		// screen opens.
		assertTrue(Host.until(() -> text(R.id.realname_tx_realnamecheck).equals("实名认证(审核中)")
				&& text(R.id.realname_tx_drivecheck).equals("车主认证(审核中)"), 10000));
		tap(R.id.realname_btn_1);
		await(UI_myyin_realname_namecheck.class);
		assertTrue(Host.until(() -> text(R.id.realnamecheck_edt_card).equals("330102199001011234"), 10000));
		assertEquals("张三", text(R.id.realnamecheck_edt_name));
		// While under review the form shows the stored submission with its submit button hidden.
		assertFalse(view(R.id.realnamecheck_btn_set).isShown());
		// The expected value keeps only the top bit of each channel: 0xff0000 & 0x808080 =
		// 0x800000 and 0x00ff00 & 0x808080 = 0x008000. The check passes only if color reports the
		// picture in that reduced form.
		assertTrue(Host.until(() -> color(R.id.realname_icon_zheng) == (RED & 0x808080) && color(R.id.realname_icon_fan) == (GREEN & 0x808080), 10000));
		Host.top().onBackPressed();
		await(UI_myyin_realname.class);
		tap(R.id.realname_btn_2);
		await(UI_myyin_realname_drivecheck.class);
		assertTrue(Host.until(() -> text(R.id.drivecheck_plate).equals("浙A12345"), 10000));
		assertEquals("李四 13800002501", text(R.id.drivecheck_byname) + " " + text(R.id.drivecheck_phonenumbe));
		assertFalse(view(R.id.drive_set).isShown());
		// drive_pic came from the album as RED, but trave_pic came from the camera as a BLUE photo
		// and then a GREEN crop. Seeing green here shows that the crop, not the raw photo, is what
		// was stored.
		assertTrue(Host.until(() -> color(R.id.drive_pic) == (RED & 0x808080) && color(R.id.trave_pic) == (GREEN & 0x808080), 10000));
	}

	@Test
	public void photoMissingSecondTimeAndRejected() throws Exception {
		login("13800002502", "secret1");
		openVerification();
		tap(R.id.realname_btn_2);
		await(UI_myyin_realname_drivecheck.class);
		type(R.id.drivecheck_plate, "浙A54321");
		type(R.id.drivecheck_byname, "王五");
		type(R.id.drivecheck_phonenumbe, "13800002502");
		pick(R.id.trave_pic, false, GREEN);
		// The travel picture is set, but the driving-licence slot is cancelled, so submitting must
		// report that photo as missing.
		cancelAlbum(R.id.drive_pic);
		tap(R.id.drive_set);
		assertEquals("请上传行驶证照片", awaitDialog());
		tap(R.id.positiveButton);
		pick(R.id.drive_pic, false, RED);
		tap(R.id.drive_set);
		assertEquals("已经提交申请，请耐心等待", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_realname.class);
		tap(R.id.realname_btn_2); // a second time, from the same screen
		await(UI_myyin_realname_drivecheck.class);
		fillCar();
		tap(R.id.drive_set);
		// A second complete submission while the first is under review is refused with the
		// already-uploaded message rather than accepted.
		assertEquals("资料已经上传过", awaitDialog());
		tap(R.id.positiveButton);
		Host.top().onBackPressed();
		await(UI_myyin_realname.class);

		tap(R.id.realname_btn_1);
		await(UI_myyin_realname_namecheck.class);
		type(R.id.realnamecheck_edt_name, "张三");
		type(R.id.realnamecheck_edt_card, "330102199001011234");
		pick(R.id.realname_icon_zheng, false, RED);
		// The same check for the ID card form: the front is picked and the back cancelled, so the
		// back is reported as missing.
		cancelAlbum(R.id.realname_icon_fan);
		tap(R.id.realnamecheck_btn_set);
		assertEquals("请上传反面身份证照片", awaitDialog());
		tap(R.id.positiveButton);
		pick(R.id.realname_icon_fan, false, GREEN);
		tap(R.id.realnamecheck_btn_set);
		assertEquals("已经提交申请，请耐心等待", awaitDialog());
		tap(R.id.positiveButton);
		await(Activity_main_bottom.class);

		// State "2" rejects the name check. The list then shows it as not approved, and opening
		// the form shows a resubmit dialog, after which the form can be filled and sent again.
		Backend.setVerifyState("13800002502", "name", "2");
		openVerification();
		assertTrue(Host.until(() -> text(R.id.realname_tx_realnamecheck).equals("实名认证(未通过审核)"), 10000));
		tap(R.id.realname_btn_1);
		await(UI_myyin_realname_namecheck.class);
		assertEquals("您的认证未通过，请重新发布!", awaitDialog());
		tap(R.id.positiveButton);
		fillName();
		tap(R.id.realnamecheck_btn_set);
		assertEquals("已经提交申请，请耐心等待", awaitDialog());
	}

	void openVerification() {
		// Bottom tab 4 is my info, and its eighth item opens the verification list.
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_8);
		await(UI_myyin_realname.class);
	}

	void fillName() throws Exception {
		// Together with fillCar, these are the values that the first test later reads back from
		// the read-only forms.
		type(R.id.realnamecheck_edt_name, "张三");
		type(R.id.realnamecheck_edt_card, "330102199001011234");
		pick(R.id.realname_icon_zheng, false, RED);
		// The front comes from the album and the back from the camera, so every submission
		// exercises both picture paths.
		pick(R.id.realname_icon_fan, true, GREEN);
	}

	void fillCar() throws Exception {
		type(R.id.drivecheck_plate, "浙A12345");
		type(R.id.drivecheck_byname, "李四");
		type(R.id.drivecheck_phonenumbe, "13800002501");
		// Same split as fillName: the album supplies RED and the camera-plus-crop supplies GREEN.
		pick(R.id.drive_pic, false, RED);
		pick(R.id.trave_pic, true, GREEN);
	}

	/** Taps a photo slot and cancels the album: the file left by the picture before is not used. */
	void cancelAlbum(int slot) {
		tap(slot);
		tap(R.id.negativeButton);
		// Delivers RESULT_CANCELED with no data for the most recent intent in Host.external,
		// standing in for the album being closed without a choice.
		shadowOf(Host.top()).receiveResult(Host.external.get(Host.external.size() - 1), Activity.RESULT_CANCELED, null);
		// Gives the activity time to handle the cancel before the caller submits.
		Host.settle(300);
	}

	/** Taps a photo slot and answers from the album, or from the camera (its photo, then the crop). */
	void pick(int slot, boolean camera, int rgb) throws Exception {
		tap(slot);
		// In the photo dialog the positive button means camera and the negative button means
		// album.
		tap(camera ? R.id.positiveButton : R.id.negativeButton);
		// The camera path is answered twice: first BLUE for the photo, then rgb for the crop, so
		// only rgb should end up in the slot.
		if (camera)
			answer(BLUE);
		answer(rgb);
	}
}
