/*
 * Support for tests that involve several accounts: other users are played by HTTP requests through
 * api, and the app's lists are read and tapped. account, ask and taken set up backend state before
 * or during a test. rows, list and row work on whichever list is on the current screen: the list
 * tab's list, or the current page of the order tabs. api and account turn checked exceptions into
 * RuntimeException, so they can be used inside Host.until conditions and lambdas.
 */
package com.evletor;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import host.Host;

import java.util.ArrayList;
import java.util.List;

/** What the helper and order tests share: other accounts' devices (HTTP), the list on screen. */
public abstract class HelpBase extends AppTest {
	/** AppTest.post for use in conditions: another device's request id NN with fields k1, v1, ...; gives the reply. */
	static String api(String id, String... kv) {
		try {
			// Backend.start runs before every request.
			Backend.start();
			return post(id, kv);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A new account, with money topped up elsewhere when money > 0. */
	static void account(String user, int money) {
		Backend.addUser(user, "secret1");
		try {
			Backend.start();
			// Accounts with zero money skip the top-up entirely.
			if (money > 0)
				paidTopUp(user, "" + money);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The request user posts from another device, as the posting screen sends 05; destination (lat, lng). */
	static String ask(String user, String text, int tip, int type, double lat, double lng) {
		// xlabel carries the longitude and ylabel the latitude, and the destination is the same as
		// the start point; the tip goes in money and the text in title.
		return api("05", "username", user, "number", "1", "title", text, "duration", "3600", "level", "5", "xlabel", "" + lng,
				"ylabel", "" + lat, "des_xlabel", "" + lng, "des_ylabel", "" + lat, "radius", "2.0", "category", "2", "currency", "0",
				"money", "" + tip, "addtime", "1", "province", "浙江省", "city", "杭州市", "type", "" + type);
	}

	/** The request user posts, taken by helper (order state 1, its id returned). */
	static String taken(String user, String text, String helper) {
		// The new id is the digits of the b field in the reply; when the reply has no such field,
		// the whole reply is kept and sent as the id.
		String id = ask(user, text, 5, 1, 30.26, 120.16).replaceAll(".*\"b\":\"(\\d+)\".*", "$1");
		// 10 with a helper and an id takes that request for the helper.
		api("10", "username", helper, "id", id);
		return id;
	}

	/** The back key. */
	static void back() {
		Host.top().onBackPressed();
		Host.settle(300);
	}

	/** The rows of the list on screen, each as "name|text|tip|distance-or-state". */
	static List<String> rows() {
		ListView lv = list();
		List<String> out = new ArrayList<String>();
		// A missing list or adapter gives an empty list, so a wait on rows() keeps polling.
		if (lv == null || lv.getAdapter() == null)
			return out;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter, so rows off screen count too and the
			// text comes from the adapter's data.
			android.view.View v = lv.getAdapter().getView(i, null, lv);
			out.add(t(v, R.id.findhelper_username) + "|" + t(v, R.id.findhelper_helpinformation) + "|" + t(v, R.id.findhelper_moneyr) + "|"
					+ t(v, R.id.findhelper_km));
		}
		return out;
	}

	/** The list on screen: the list tab's, or my orders' current page. */
	static ListView list() {
		ViewPager vp = (ViewPager) Host.top().findViewById(R.id.viewpager);
		if (vp == null)
			return (ListView) Host.top().findViewById(android.R.id.list);
		// On the order screens, the list is the ListFragment of the pager's current page.
		return ((ListFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem())).getListView();
	}

	/** Taps row i of the list on screen. */
	static void row(int i) {
		ListView lv = list();
		// A fresh row view is passed, with both position and id set to i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		// A longer settle, since tapping a row opens another screen.
		Host.settle(1000);
	}

	private static String t(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
