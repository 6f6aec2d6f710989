/*
 * Checks the helper list's sorting and type filter using three requests near the fix. The default
 * order is newest first, and findhelper_btn_2 and btn_3 sort by distance and by tip, with
 * list_top_sj_btn_s and _j choosing the direction. An opaque label covers the type spinner until a
 * type is chosen. The chosen type survives a tab switch, and a cancelled request drops out of it.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.Spinner;
import android.widget.TextView;

import host.Host;

import java.util.Arrays;

import org.junit.Test;

public class SortListTest extends HelpBase {
	/**
	 * Rows read name|title|tip|distance from the fix at 30.25, 120.15.
	 */
	static final String A = "用户0001|搬个箱子到三楼|5|1470m", B = "用户0002|取快递|10|556m", C = "用户0003|帮忙修水管|7|2226m";

	/** Sorting: default (newest first), distance and tip both ways, type (its slot reads 类型, then the chosen type). */
	@Test
	public void sortsAndFilters() {
		account("13900000001", 20);
		account("13900000002", 20);
		account("13900000003", 20);
		ask("13900000001", "搬个箱子到三楼", 5, 1, 30.26, 120.16);
		ask("13900000002", "取快递", 10, 2, 30.255, 120.15); // 10 and 556m: numbers, not text, are sorted
		ask("13900000003", "帮忙修水管", 7, 3, 30.27, 120.15);
		locate(30.25, 120.15, "杭州市文三路");
		login("13800000001", "secret1");
		tap(R.id.bottom_btn_2);
		tap(R.id.list_btn_in);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList(C, B, A)), 20000));
		tap(R.id.findhelper_btn_2);
		tap(R.id.list_top_sj_btn_s);
		// Distance: 556 m, then 1470 m, then 2226 m with the _s button; _j reverses it.
		assertEquals(Arrays.asList(B, A, C), rows());
		tap(R.id.findhelper_btn_2);
		tap(R.id.list_top_sj_btn_j);
		assertEquals(Arrays.asList(C, A, B), rows());
		tap(R.id.findhelper_btn_3);
		tap(R.id.list_top_sj_btn_s);
		// Tip: 5, 7, 10 with _s, and 10, 7, 5 with _j.
		assertEquals(Arrays.asList(A, C, B), rows());
		tap(R.id.findhelper_btn_3);
		tap(R.id.list_top_sj_btn_j);
		assertEquals(Arrays.asList(B, C, A), rows());
		TextView label = (TextView) view(R.id.findhelper_btn_4_1);
		// The label is fully opaque so the spinner's own text underneath does not show through.
		assertTrue(label.isShown() && ((ColorDrawable) label.getBackground()).getAlpha() == 255); // covers the spinner
		assertEquals("类型", label.getText().toString());
		Spinner type = (Spinner) view(R.id.findhelper_btn_4);
		// Choice 2 is 维修; only C is kept, and the label hides to reveal the chosen item.
		type.setSelection(2);
		Host.settle(300);
		assertEquals(Arrays.asList(C), rows());
		TextView chosen = (TextView) type.getSelectedView();
		assertFalse(label.isShown());
		assertEquals("维修", chosen.getText().toString());
		// The chosen text must not share the spinner's background color, or it would not be
		// visible.
		assertNotEquals(((ColorDrawable) type.getBackground()).getColor(), chosen.getCurrentTextColor());
		tap(R.id.bottom_btn_1); // away and back: the chosen type stays
		tap(R.id.bottom_btn_2);
		assertTrue(Host.until(() -> rows().equals(Arrays.asList(C)), 20000));
		// Cancelling C empties the filtered list; btn_1 then restores the default order with the
		// two requests left.
		api("12", "username", "13900000003"); // cancelled: it leaves the type-sorted list
		assertTrue(Host.until(() -> rows().isEmpty(), 20000));
		tap(R.id.findhelper_btn_1);
		assertEquals(Arrays.asList(B, A), rows());
	}
}
