/*
 * Base for the app's Robolectric tests. It launches the app through Host, acts as the user by
 * setting text and clicking views, and reads back screens, dialogs and toasts. It also fakes the
 * outside world: location fixes and geocoder answers through Robolectric shadows, HTTP requests
 * from other devices signed with an MD5 key, paid top-ups through Backend, and pictures written
 * for camera, gallery or crop requests. Most helpers call Host.settle after acting, so the main
 * looper runs before the next step. view looks in the showing dialog first, so while a dialog is
 * open every lookup targets it.
 */
package com.evletor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.baidu.mapapi.SDKInitializer;

import host.Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the app from its launcher, a user's taps and typing, and what the user sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Launches the app and waits until it leaves the start screen. */
	protected Activity launch() {
		Host.launch();
		// The start screen counts as left only once another screen is on top; the wait is bounded
		// at 15 s and the assertion fails when it runs out.
		assertTrue(Host.until(() -> !(Host.top() instanceof com.evletor.Start.activity_start), 15000));
		return Host.top();
	}

	/** Logs in from the login screen and waits for the main screen. */
	protected Activity login(String user, String password) {
		// The account is registered with the backend first, so the sign-in below finds it.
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
		// The failure message names the expected class and the activity on top, for when the 15 s
		// run out.
		assertTrue("expected " + cls.getSimpleName() + ", on " + Host.top(), Host.until(() -> cls.isInstance(Host.top()), 15000));
		// A short settle lets the new activity finish its startup work before the caller reads it.
		Host.settle(300);
		return (T) Host.top();
	}

	protected View view(int id) {
		Dialog d = dialog();
		// An id present in both the dialog and the activity resolves to the dialog's view; the
		// activity is used only when the dialog lacks it or none is showing.
		View v = d != null ? d.findViewById(id) : null;
		return v != null ? v : Host.top().findViewById(id);
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected void tap(int id) {
		View v = view(id);
		// A hidden view fails here instead of taking a click the user could not make.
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
		// The latest dialog counts only while it is showing; once dismissed or cancelled it is
		// treated as no dialog.
		return d != null && d.isShowing() ? d : null;
	}

	/** Waits for a dialog and gives its message. */
	protected String awaitDialog() {
		assertTrue("no dialog", Host.until(() -> dialog() != null, 15000));
		// Reads the dialog's view R.id.message, the app's own message field.
		return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
	}

	/** Puts the device at (lat, lng) with GPS on, and makes address the geocoder's answer. */
	protected void locate(double lat, double lng, String address) {
		// The geocoder's answer is set before the fix is sent, so a listener that geocodes the new
		// location already gets the given address.
		place(lat, lng, address);
		Context c = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// The provider is enabled before the location is simulated; HelperOnlineTest turns GPS off
		// and then calls this again to turn it back on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** The geocoder's answer from now on, for any point or name: the place name at (lat, lng) in 宁波市. */
	protected void place(double lat, double lng, String name) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, name);
		a.setFeatureName(name);
		a.setAdminArea("浙江省");
		a.setLocality("宁波市");
		a.setLatitude(lat);
		a.setLongitude(lng);
		// The shadowed geocoder returns this one address for every query, whatever point or name
		// is asked.
		shadowOf(SDKInitializer.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Arrays.asList(a));
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A request as another device sends it (spec/api.md §0), fields as name, value, ...; gives the reply. */
	protected static String post(String id, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields come in name, value pairs and only the values are URL-encoded, so names must be
		// plain: ("username", "139 0") gives the body username=139+0.
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		StringBuilder keys = new StringBuilder();
		// keys is the hex MD5 of the fixed key string; masking each byte with 0xff stops negative
		// bytes from widening, so each byte gives two digits and the result is 32 lowercase hex
		// characters.
		for (byte b : MessageDigest.getInstance("MD5").digest("YOUR_API_KEY1".getBytes(StandardCharsets.UTF_8)))
			keys.append(String.format("%02x", b & 0xff));
		// datetime is always 1 and id picks the request; setDoOutput makes the connection send the
		// body as a POST payload.
		HttpURLConnection c = (HttpURLConnection) new URL("http://config.example/api.php?keys=" + keys + "&datetime=1&id=" + id).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the request and waits for the whole reply.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A top-up made and paid elsewhere (55, then the billing stand-in's Backend.pay). */
	protected static void paidTopUp(String user, String amount) throws Exception {
		// The top-up reply is HTML, and the order number is the word characters inside the element
		// with id="order"; the assertion fails when no such element is found or Backend.pay
		// refuses the order.
		Matcher order = Pattern.compile("id=\"order\">(\\w+)<").matcher(post("55", "username", user, "total_fee", amount));
		assertTrue(order.find() && Backend.pay(order.group(1)));
	}

	/** Writes a one-colour JPEG where another app (camera, gallery, crop) was asked to put its picture. */
	protected static void photo(String path, int rgb) throws IOException {
		// A 40 by 30 image of a single colour, so the centre pixel that color reads later stays
		// close to it despite JPEG loss.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				img.setRGB(x, y, rgb);
		// Creates any missing folders on the path the other app was asked to write into.
		new File(path).getParentFile().mkdirs();
		ImageIO.write(img, "jpg", new File(path));
	}

	/** Answers the newest request to another app (gallery, camera, crop) as it would: its picture written where asked, then OK. */
	protected void answer(int rgb) throws IOException {
		// The newest outgoing intent that Host recorded is the one answered.
		Intent asked = Host.external.get(Host.external.size() - 1);
		// The picture goes to the path of the Uri in the output extra, where the app asked for it.
		photo(((Uri) asked.getParcelableExtra("output")).getPath(), rgb);
		// Delivers RESULT_OK with an empty intent to the top activity, which must be the one that
		// made the request.
		shadowOf(Host.top()).receiveResult(asked, Activity.RESULT_OK, new Intent());
		Host.settle(300);
	}

	/** The colour in the middle of the picture an image view shows, each channel's top bit only (JPEG shifts them a little); -1 when it shows none. */
	protected int color(int id) {
		ImageView v = (ImageView) view(id);
		// An empty view, or a drawable that is not a bitmap, gives -1.
		if (!(v.getDrawable() instanceof BitmapDrawable)) return -1;
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// Masking with 0x808080 keeps each channel's top bit and drops alpha: pure red written as
		// 0xff0000 and read back as 0xfe0102 still gives 0x800000.
		return b == null ? -1 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0x808080;
	}
}
