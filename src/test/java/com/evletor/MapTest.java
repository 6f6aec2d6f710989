/*
 * Exercises the Baidu map on the main tab with a faked location fix, nearby helper devices and
 * named places. It reads the map's private "overlays" and "target" fields by reflection through
 * field(), map() and target(). Other tests cover choosing a destination from a map tap or from a
 * search, the address arriving only after the first fix, asking a car's owner to move it by plate
 * number, and the scanner icon. A user who has switched to helper is refused when posting from the
 * map or from bottom_btn_5.
 */
package com.evletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evletor.MainAcitivity.Activity_iwill;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.MainAcitivity.Activity_map_serch;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import host.Host;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class MapTest extends AskTest {
	/**
	 * The address that locate() reports for the fix; tests expect it verbatim in main_tx_serch and
	 * in the post form.
	 */
	static final String HOME = "浙江省宁波市海曙区中山东路1号";

	@Test
	public void mapShowsMyPlaceAndHelpersAndPicksADestination() throws Exception {
		Backend.start();
		// Two devices sit within a few ten-thousandths of a degree of the fix and one is far off.
		// Only the near two should become overlays.
		new Device("13900000801").online(29.87015, 121.5501);
		new Device("13900000802").online(29.8699, 121.5498);
		new Device("13900000803").online(29.99, 121.9); // far away
		locate(29.87, 121.55, HOME);
		login("13800000801", "secret8");
		tap(R.id.yindao_1);
		assertTrue(Host.until(() -> text(R.id.main_tx_serch).equals(HOME), 10000));
		// my place and the helpers nearby
		assertTrue(Host.until(() -> ((List<?>) field(map(), "overlays")).size() == 1 + 2, 5000));
		// Registers a named place at these coordinates, so the map tap below resolves to it.
		place(29.8701, 121.5499, "天一广场");
		tapMap(60, 60);
		assertTrue(view(R.id.map_dialog).isShown());
		// The map tap moves the target away from the fix latitude 29.87; HOME is only the
		// assertion message.
		assertFalse(HOME, target().latitude == 29.87);
		tap(R.id.map_btn_no);
		assertFalse(view(R.id.map_dialog).isShown());
		// The locate button puts the target back on the fix exactly, which is checked with a
		// tolerance of 1e-9.
		tap(R.id.map_btn_loc);
		assertEquals(29.87, target().latitude, 1e-9);
		assertEquals(121.55, target().longitude, 1e-9);
		tapMap(60, 60);
		tap(R.id.map_btn_ok);
		await(Activity_iwill.class);
		assertEquals("【我的位置】:" + HOME, text(R.id.iwill_tx_myposition));
		assertEquals("【投送位置】:天一广场", text(R.id.iwill_tx_pposition));
	}

	@Test
	public void searchMovesTheMap() {
		locate(29.87, 121.55, HOME);
		login("13800000802", "secret8");
		tap(R.id.main_serch);
		await(Activity_map_serch.class);
		place(29.8755, 121.5543, "天一广场");
		type(R.id.serch_edt, "天一");
		// The suggestion list is read only after a short wait following each edit.
		Host.settle(300);
		ListView list = (ListView) view(R.id.serch_listview);
		assertEquals(1, list.getCount());
		// Clearing the field empties the list, and retyping "天一" brings the single match back.
		type(R.id.serch_edt, "");
		Host.settle(300);
		assertEquals(0, list.getCount());
		type(R.id.serch_edt, "天一");
		Host.settle(300);
		assertEquals("宁波市", ((TextView) list.getChildAt(0).findViewById(R.id.serch_city)).getText().toString());
		// Picking the row returns to the main screen, with the city and place name joined in the
		// search text and the map target moved onto the place.
		list.performItemClick(list.getChildAt(0), 0, 0);
		await(Activity_main_bottom.class);
		assertEquals("宁波市天一广场", text(R.id.main_tx_serch));
		// Exact double equality holds because the target should carry the same coordinates that
		// place() registered.
		assertTrue(Host.until(() -> target().latitude == 29.8755 && target().longitude == 121.5543, 5000));
	}

	@Test
	public void noFixYetThenTheAddressArrives() {
		// No locate() call precedes login, so there is no fix: the address stays empty and the map
		// holds no overlays.
		login("13800000803", "secret8");
		Host.settle(1500);
		assertEquals("", text(R.id.main_tx_serch));
		assertTrue(((List<?>) field(map(), "overlays")).isEmpty());
		// Leaving for the search screen and coming back before any fix must not stop the address
		// from appearing once the fix comes.
		tap(R.id.main_serch); // away and back before the first fix
		await(Activity_map_serch.class);
		Host.top().onBackPressed();
		await(Activity_main_bottom.class);
		locate(29.87, 121.55, HOME);
		assertTrue(Host.until(() -> text(R.id.main_tx_serch).equals(HOME), 10000));
	}

	@Test
	public void moveMyCar() throws Exception {
		Backend.start();
		Backend.addUser("13900000804", "secret8");
		String jpeg = "data:image/jpg;base64,/9j/4AAQ";
		// Registers a car with plate 浙B12345 for another user; 41001 in the reply marks success,
		// and both license images use the same data URL.
		assertTrue(post("41", "username", "13900000804", "phone", "13900000804", "byname", "王五", "platenumber", "浙B12345",
				"travellicense", jpeg, "drivelicense", jpeg).contains("41001"));
		locate(29.87, 121.55, HOME);
		login("13800000804", "secret8");
		tap(R.id.yindao_1);
		tap(R.id.main_myhelp_bg);
		tap(R.id.map_log_btn_click1);
		type(R.id.maploc_edt_helpnuo, "浙B12345");
		tap(R.id.maploc_btn_nuo);
		assertEquals("信息已经发给车主，请耐心等待", awaitDialog());
		tap(R.id.positiveButton);
		assertFalse(view(R.id.maploc_helpnuo).isShown());
		// A second attempt with a plate nobody registered gives the not-found dialog.
		tap(R.id.map_log_btn_click1);
		type(R.id.maploc_edt_helpnuo, "浙B99999");
		tap(R.id.maploc_btn_nuo);
		assertEquals("未找到车牌号，请重试", awaitDialog());
	}

	@Test
	public void scanIconOpensTheScanner() {
		login("13800000805", "secret8");
		tap(R.id.yindao_1);
		tap(R.id.mian_open2weima);
		await(CaptureActivity.class);
	}

	@Test
	public void aHelperCannotPost() {
		locate(29.87, 121.55, HOME);
		login("13800000806", "secret8");
		tap(R.id.yindao_1);
		tap(R.id.bottom_btn_2);
		// Waits for Model_date.SocketIp to be set before tapping list_btn_in, which switches this
		// user to helper; yindao_2 then confirms the switch.
		assertTrue(Host.until(() -> com.evletor.Model.Model_date.SocketIp != null, 10000));
		tap(R.id.list_btn_in);
		assertTrue(Host.until(() -> view(R.id.yindao_2).isShown(), 10000)); // logged in as a helper
		tap(R.id.yindao_2);
		tap(R.id.bottom_btn_1);
		Host.settle(1500);
		// The refusal is tested twice, from the map dialog's OK and from bottom_btn_5. Each time
		// the main screen stays on top.
		tapMap(60, 60);
		tap(R.id.map_btn_ok);
		assertEquals("您现在是帮助者，无法发布任务哦！", awaitDialog());
		tap(R.id.positiveButton);
		assertTrue(Host.top() instanceof Activity_main_bottom);
		tap(R.id.bottom_btn_5);
		assertEquals("您现在是帮助者，无法发布任务哦！", awaitDialog());
		tap(R.id.positiveButton);
		Host.settle(500);
		assertTrue(Host.top() instanceof Activity_main_bottom);
	}

	BaiduMap map() {
		return ((MapView) view(R.id.bmapView)).getMap();
	}

	LatLng target() {
		// Reads the map object's private "target" field, the point the map is currently centred
		// on.
		return (LatLng) field(map(), "target");
	}

	/**
	 * Looks only at fields declared on the object's own runtime class, not inherited ones.
	 * Reflection failures become AssertionError so a renamed field fails the test plainly.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
