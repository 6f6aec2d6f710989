/*
 * Helpers for posting a request through the app's own form: taps on the map surface, values chosen
 * in the number-picker dialogs, and a whole form filled in and confirmed. request chains them from
 * the main screen: the form, the destination map with its confirm, four pickers, the description
 * text, then publish. destination sets the geocoder's answer before tapping the map, so the tapped
 * point resolves to the given name.
 */
package com.evletor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.baidu.mapapi.map.MapView;
import com.evletor.MainAcitivity.Activity_iwill;
import com.evletor.MainAcitivity.Activity_map;

import host.Host;

/** What the tests of asking for help share: the map and the form with its pickers. */
public abstract class AskTest extends AppTest {
	/** Taps the map at (x, y) of its surface. */
	protected void tapMap(float x, float y) {
		// Touch events go to the map view's first child, its drawing surface, not to the MapView
		// itself.
		View surface = ((MapView) view(R.id.bmapView)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down event at the same point, a short press that
		// reads as a tap.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle(300);
	}

	/** Taps the picker button id, then the picker's "+" (at least once) until it shows value, then "确定". */
	protected void pick(int id, Object value) {
		tap(id);
		// The picker is searched for in the dialog that the button opened.
		NumberPicker p = picker(dialog().getWindow().getDecorView());
		for (int i = 0; i < 200; i++) {
			// The first child is clicked in every round, so the value moves on at least once even
			// when the wanted value was already shown.
			p.getChildAt(0).performClick(); // "+"
			String[] shown = p.getDisplayedValues();
			// Pickers with display strings are compared by the shown string, others by their
			// number: for value 500 the loop stops once "500" is shown. After 200 rounds without a
			// match the dialog is confirmed anyway.
			if ((shown != null ? shown[p.getValue()] : "" + p.getValue()).equals("" + value)) break;
		}
		// button1 is the dialog's positive button, "确定".
		dialog().findViewById(android.R.id.button1).performClick();
		Host.settle(300);
	}

	static NumberPicker picker(View v) {
		// Searches depth-first in child order, returns the first NumberPicker met, and returns
		// null when there is none.
		if (v instanceof NumberPicker) return (NumberPicker) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			NumberPicker p = picker(((ViewGroup) v).getChildAt(i));
			if (p != null) return p;
		}
		return null;
	}

	/** From the form: picks the destination on the map (a tap, its confirm box), back on the form. */
	protected void destination(String name) {
		tap(R.id.iwill_btn_postpositon);
		await(Activity_map.class);
		// The answer is set before the tap, so the tapped point resolves to name.
		place(29.871, 121.551, name);
		tapMap(200, 150);
		tap(R.id.map_btn_ok);
		await(Activity_iwill.class);
	}

	/** From the main screen: a request with the given tip and text, filled in and confirmed on the form. */
	protected void request(int tip, String words) {
		tap(R.id.bottom_btn_5);
		await(Activity_iwill.class);
		destination("天一广场");
		// Four pickers in the form's order: the first is set to 500, the second to the tip, then
		// 10 and 1.
		pick(R.id.iwill_btn_banjin_old, 500);
		pick(R.id.iwill_btn_smmoney_old, tip);
		pick(R.id.iwill_btn_time_old, 10);
		pick(R.id.iwill_btn_needpeople_old, 1);
		type(R.id.iwill_et_myinformation, words);
		publish();
	}

	/** Taps "post" and confirms. */
	protected void publish() {
		tap(R.id.iwill_btn_post);
		tap(R.id.positiveButton);
	}
}
