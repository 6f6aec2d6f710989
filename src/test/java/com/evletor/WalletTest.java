/*
 * Checks the wallet screens against the backend: the balance line, top-up through the web billing
 * page, withdrawal and its refusals, the records list, and exchanging online time for money. Money
 * is put in with paidTopUp, Backend.pay or direct API posts; balance() then reopens the wallet
 * from my info and returns name, balance and amount withdrawn as one string, so each case can be
 * checked with a single assertion. withdraw fills and submits the withdrawal form and returns the
 * dialog message it gets.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evletor.MainAcitivity.Activity_Web;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.UI_myyin_dingdan;
import com.evletor.MainAcitivity.UI_myyin_money;
import com.evletor.MainAcitivity.UI_myyin_money_add;
import com.evletor.MainAcitivity.UI_myyin_money_get;
import com.evletor.MainAcitivity.UI_myyin_moneydingdan;
import com.evletor.MainAcitivity.UI_myyin_timetomoney;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import backend.Backend;

import host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Balance, top up, withdraw, records, online time to money. */
public class WalletTest extends AppTest {
	@Test
	public void balanceShowsNameBalanceAndWithdrawn() throws Exception {
		login("13800002801", "secret1");
		paidTopUp("13800002801", "20");
		// API 60 withdraws 5 of the 20 directly. The name shown is the default nickname built from
		// the last four digits, so 13800002801 gives 用户2801, and the line reads 20 - 5 = 15 with 5
		// withdrawn.
		post("60", "username", "13800002801", "account", "a@b.example", "money", "5", "use", "alipay", "password", "secret1");
		assertEquals("用户2801 15 5", balance());
	}

	@Test
	public void topUpStaysUnpaidUntilTheBillingIsPaid() throws Exception {
		login("13800002901", "secret1");
		assertEquals("用户2901 0 0", balance());
		tap(R.id.money_btn_putm);
		await(UI_myyin_money_add.class);
		tap(R.id.addmoney_btn_zhifubao);
		assertEquals("金额不能为空！", awaitDialog());
		tap(R.id.positiveButton);
		type(R.id.addmoney_edt, "30");
		tap(R.id.addmoney_btn_zhifubao);
		await(Activity_Web.class);
		String page = shadowOf((WebView) view(R.id.webView1)).getLastLoadData().data;
		// The billing page's data must show the order as unpaid, for 30.
		assertTrue(page, page.contains("未支付") && page.contains("30"));
		// Only a key-down is sent; the test expects that alone to close the billing page.
		Host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(UI_myyin_money.class);
		back();
		// Leaving the billing page unpaid must not credit anything.
		assertEquals("用户2901 0 0", balance());
		back();
		// The order number is read from the element with id order in the page, and then paid from
		// the billing side, after which 30 appears in the balance.
		Matcher order = Pattern.compile("id=\"order\">(\\w+)<").matcher(page);
		assertTrue(order.find() && Backend.pay(order.group(1)));
		assertEquals("用户2901 30 0", balance());
	}

	@Test
	public void withdrawalIsAcceptedAndClosesTheScreen() throws Exception {
		login("13800003001", "secret1");
		paidTopUp("13800003001", "50");
		balance();
		tap(R.id.money_btn_getm);
		await(UI_myyin_money_get.class);
		assertEquals("申请提现成功，请耐心等待3-7个工作日", withdraw("a@b.example", "20", "secret1"));
		await(UI_myyin_money.class);
		back();
		// 50 topped up minus 20 withdrawn leaves 30, with 20 shown as withdrawn.
		assertEquals("用户3001 30 20", balance());
	}

	@Test
	public void withdrawalRefusals() throws Exception {
		login("13800003002", "secret1");
		paidTopUp("13800003002", "50");
		balance();
		tap(R.id.money_btn_getm);
		await(UI_myyin_money_get.class);
		// These four are refused on the screen itself; the pause and null dialog afterwards check
		// that no request went out.
		assertEquals("账户名不得为空", withdraw("", "20", "secret1"));
		assertEquals("金额不得为空", withdraw("a@b.example", "", "secret1"));
		assertEquals("密码不得为空", withdraw("a@b.example", "20", ""));
		assertEquals("密码不得小于六位", withdraw("a@b.example", "20", "12345"));
		Host.settle(2000);
		assertNull("nothing sent", dialog());
		// A tap reaches the screen's views once: one down, one up.
		View button = view(R.id.addmoney_btn_zhifubao);
		int[] xy = new int[2], touches = { 0 };
		button.getLocationInWindow(xy);
		// The listener counts each event and always returns true, which consumes it, so the
		// button's click is not triggered by these events.
		button.setOnTouchListener((v, e) -> ++touches[0] > 0);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			Host.top().dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0] + button.getWidth() / 2, xy[1] + button.getHeight() / 2, 0));
		// One down plus one up must reach the button exactly twice in total.
		assertEquals(2, touches[0]);
		assertEquals("密码错误，请确认账号后重试！", withdraw("a@b.example", "20", "secret2"));
		// 80 is more than the 50 held, so the server refuses the withdrawal.
		assertEquals("您的余额不足，请充值后重试。", withdraw("a@b.example", "80", "secret1"));
		back();
		back();
		// None of the refused attempts changed the balance or the amount withdrawn.
		assertEquals("用户3002 50 0", balance());
	}

	@Test
	public void recordsListThePaidTopUpsNewestFirst() throws Exception {
		login("13800003101", "secret1");
		paidTopUp("13800003101", "5");
		paidTopUp("13800003101", "8");
		// API 55 opens a top-up of 9 that is never paid, so it must not appear among the records.
		post("55", "username", "13800003101", "total_fee", "9"); // never paid
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_3); // my orders, on another tab first
		await(UI_myyin_dingdan.class);
		// Switching the orders screen to another tab first checks that this does not carry over
		// into the records list opened next.
		tap(R.id.dingdan_btn_top2);
		back();
		await(Activity_main_bottom.class);
		tap(R.id.myinformation_btn_2);
		await(UI_myyin_money.class);
		tap(R.id.money_btn_addcard);
		await(UI_myyin_moneydingdan.class);
		// The rows are polled until both paid top-ups are listed, 8 above 5.
		assertTrue(Host.until(() -> rows().size() == 2, 10000));
		assertEquals("账户充值 + 8 充值成功", rows().get(0));
		assertEquals("账户充值 + 5 充值成功", rows().get(1));
	}

	@Test
	public void onlineTimeExchangesForMoneyButNotMoreThanOwned() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix is supplied before login so that going online as a helper has a location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		login("13800003201", "secret1");
		// 119 * 60 + 40 = 7180 seconds, or 119 minutes 40 seconds.
		Backend.addOnline("13800003201", 119 * 60 + 40); // earlier sessions
		tap(R.id.bottom_btn_2);
		Host.settle(2000);
		tap(R.id.list_btn_in); // online as a helper
		// The 30 seconds online here take the total past 7200 seconds, so the screen shows 120
		// whole minutes.
		Host.settle(30000);
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_13);
		await(UI_myyin_timetomoney.class);
		assertTrue(Host.until(() -> text(R.id.timetomoney_tx_mytime).matches("\\d+") && text(R.id.timetomoney_tx_bili).length() > 0, 10000));
		// The rate text says 10 for every 2 hours. The balance is still 0 and 120 minutes are
		// available.
		assertEquals("每2小时可兑换10 0 120", text(R.id.timetomoney_tx_bili) + " " + text(R.id.myin_money_tx_money) + " " + text(R.id.timetomoney_tx_mytime));
		type(R.id.timetomoney_edt_time, "120");
		tap(R.id.timetomoney_btn_ok);
		assertEquals("雷锋币兑换成功", awaitDialog());
		tap(R.id.positiveButton);
		await(UI_myyin_timetomoney.class);
		// Exchanging all 120 minutes gives 10 and leaves 0 minutes.
		assertTrue(Host.until(() -> text(R.id.myin_money_tx_money).equals("10") && text(R.id.timetomoney_tx_mytime).equals("0"), 10000));
		type(R.id.timetomoney_edt_time, "1");
		tap(R.id.timetomoney_btn_ok);
		// With 0 minutes left, even 1 minute is refused.
		assertEquals("无法兑换，您的在线时长不足！", awaitDialog());
	}

	void back() {
		Host.top().onBackPressed();
		// Gives the previous screen time to resume before the next tap.
		Host.settle(300);
	}

	/** Opens the balance from my info: name, balance and withdrawn as shown. */
	String balance() {
		tap(R.id.bottom_btn_4);
		tap(R.id.myinformation_btn_2);
		await(UI_myyin_money.class);
		// Waits for the withdrawn amount to be filled in, which marks the account data as loaded
		// before the three fields are read.
		assertTrue(Host.until(() -> text(R.id.myin_money_tx_getmoney).length() > 0, 10000));
		return text(R.id.myin_money_tx_name) + " " + text(R.id.myin_money_tx_money) + " " + text(R.id.myin_money_tx_getmoney);
	}

	String withdraw(String account, String amount, String password) {
		type(R.id.getmoney_edt_cardname, account);
		type(R.id.getmoney_edt, amount);
		type(R.id.getmoney_edt_password, password);
		// The withdrawal screen's submit button has the same id as the top-up screen's button.
		tap(R.id.addmoney_btn_zhifubao);
		String message = awaitDialog();
		// The dialog is closed before returning, so the next call starts from the bare form.
		tap(R.id.positiveButton);
		return message;
	}

	List<String> rows() {
		// The records screen shows its list under android.R.id.list.
		ListView list = (ListView) view(android.R.id.list);
		List<String> rows = new ArrayList<>();
		// Returns an empty list until an adapter is set, so until keeps polling. Each row is built
		// from the adapter with no view to reuse.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.dingdang_money_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.dingdang_money_money)).getText() + " "
					+ ((TextView) row.findViewById(R.id.dingdang_money_zt)).getText());
		}
		return rows;
	}
}
