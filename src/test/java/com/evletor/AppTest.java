package com.evletor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import host.Host;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the app from its launcher, a user's taps and typing, and what the user sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Launches the app and waits until it leaves the start screen. */
	protected Activity launch() {
		Host.launch();
		assertTrue(Host.until(() -> !(Host.top() instanceof com.evletor.Start.activity_start), 15000));
		return Host.top();
	}

	/** Logs in from the login screen and waits for the main screen. */
	protected Activity login(String user, String password) {
		Backend.addUser(user, password);
		launch();
		return signIn(user, password);
	}

	/** Types the account into the login screen, taps log in and waits for the main screen. */
	protected Activity signIn(String user, String password) {
		type(R.id.landing_edt_user, user);
		type(R.id.landing_edt_password, password);
		tap(R.id.landing_btn_go);
		return await(com.evletor.MainAcitivity.Activity_main_bottom.class);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T await(Class<T> cls) {
		assertTrue("expected " + cls.getSimpleName() + ", on " + Host.top(), Host.until(() -> cls.isInstance(Host.top()), 15000));
		Host.settle(300);
		return (T) Host.top();
	}

	protected View view(int id) {
		Dialog d = dialog();
		View v = d != null ? d.findViewById(id) : null;
		return v != null ? v : Host.top().findViewById(id);
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected void tap(int id) {
		View v = view(id);
		assertTrue("not shown: " + v, v.isShown());
		v.performClick();
		Host.settle(300);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The dialog on screen, or null. */
	protected Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Waits for a dialog and gives its message. */
	protected String awaitDialog() {
		assertTrue("no dialog", Host.until(() -> dialog() != null, 15000));
		return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
