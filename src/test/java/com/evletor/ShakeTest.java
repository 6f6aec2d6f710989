/*
 * Covers the shake-for-help settings and the shake itself. Settings list rows 0, 1 and 2 toggle
 * the feature, edit the emergency text and choose the tab animation. The settings must persist and
 * show in the tab transition. A faked accelerometer event either shows a toast while the feature
 * is off, or posts the text to a nearby helper and opens the waiting screen. After exit, a shake
 * does nothing.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.evletor.MainAcitivity.Activity_iwill_finish;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_mymyin_shezhi;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

public class ShakeTest extends AppTest {
	@Test
	public void settingsAreKept() {
		login("13800000901", "secret9");
		tap(R.id.yindao_1);
		settings();
		// Row 0 turns the feature on and row 1 opens the text dialog, whose button1 saves the
		// typed text.
		item(0);
		item(1);
		((EditText) dialog().findViewById(android.R.id.edit)).setText("我被困在电梯里");
		dialog().findViewById(android.R.id.button1).performClick();
		item(2);
		((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1); // 弹动
		Host.top().onBackPressed();
		FragmentActivity main = await(Activity_main_bottom.class);
		settings();
		assertEquals("我被困在电梯里", summary(1));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.top()).getBoolean("checkbox", false));
		Host.top().onBackPressed();
		await(Activity_main_bottom.class);
		// Clicked directly and followed by executePendingTransactions so the new fragment's view,
		// carrying its animation, exists at once.
		view(R.id.bottom_btn_2).performClick(); // the tab slides in with the chosen style
		main.getSupportFragmentManager().executePendingTransactions();
		Animation a = main.getSupportFragmentManager().findFragmentById(R.id.main_index).getView().getAnimation();
		assertEquals(400, a.getDuration());
		// Confirming exit must stop shake handling, so the later shake leaves no waiting screen on
		// top.
		main.onBackPressed(); // exit: a shake no longer asks for help
		tap(R.id.positiveButton);
		shake();
		assertFalse(Host.top() instanceof Activity_iwill_finish);
	}

	@Test
	public void shakePostsTheEmergencyText() throws Exception {
		Backend.start();
		// A helper device online near the fix records every line it receives in lines.
		Device helper = new Device("13900000902").online(29.9, 121.6);
		locate(29.87, 121.55, "浙江省宁波市海曙区中山东路1号");
		login("13800000902", "secret9");
		tap(R.id.yindao_1);
		// The feature is off by default, so the first shake only toasts and leaves the main screen
		// on top.
		shake();
		assertEquals("您未开启摇一摇紧急求助功能哦！", toast());
		assertTrue(Host.top() instanceof Activity_main_bottom);
		settings();
		item(0);
		item(1);
		((EditText) dialog().findViewById(android.R.id.edit)).setText("我被困在电梯里");
		dialog().findViewById(android.R.id.button1).performClick();
		Host.top().onBackPressed();
		await(Activity_main_bottom.class);
		Host.settle(2000);
		shake();
		await(Activity_iwill_finish.class);
		// The helper must receive a line beginning 0x005 that carries the saved emergency text.
		assertTrue(Host.until(() -> helper.lines.stream().anyMatch(l -> l.startsWith("0x005") && l.contains("我被困在电梯里")), 10000));
		// Read with a default of true, so only a stored false passes: after the shake the feature
		// is switched off.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(Host.top()).getBoolean("checkbox", true));
	}

	void shake() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Sends one accelerometer reading with a large x value to every registered listener, then
		// waits 300 ms for the handling to run.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[] { 30, 5, 9.8f })
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).build());
		Host.settle(300);
	}

	/** From the main screen: my info tab, then its settings row. */
	void settings() {
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_12);
		await(UI_mymyin_shezhi.class);
	}

	void item(int i) {
		ListView list = (ListView) Host.top().findViewById(android.R.id.list);
		// Clicks row i and waits 300 ms for any dialog it opens; getChildAt counts only rows on
		// screen.
		list.performItemClick(list.getChildAt(i), i, i);
		Host.settle(300);
	}

	String summary(int i) {
		ListView list = (ListView) Host.top().findViewById(android.R.id.list);
		// Reads the summary text of a visible row, where the saved emergency text is shown.
		return ((TextView) list.getChildAt(i).findViewById(android.R.id.summary)).getText().toString();
	}
}
