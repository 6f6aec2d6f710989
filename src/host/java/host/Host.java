// The host's part, as the device and its OS would do it under Robolectric: the backend replacement up,
// the app's raw sounds known to the media player, its storage mounted, started activities and services built and run,
// and the main looper kept turning with the clock. Used by the start and by the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import backend.Backend;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Everything here is static and shared by launch(), tick() and the tests, so one process holds one
 * simulated device at a time.
 */
public class Host {
	/** The activities the app has open, the top last. */
	public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Services the app started and has not stopped. */
	public static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** Intents for other apps (camera, gallery, crop, dialler, settings), the newest last. */
	public static final List<Intent> external = new ArrayList<>();
	/**
	 * Counts on across every service and every launch, so each startCommand gets a new id: three
	 * starts give 1, 2 and 3.
	 */
	static int startId;

	/** Starts the backend replacement and the device's parts, then the launcher, on a device with nothing open. */
	public static Activity launch() {
		// Cleared first so activities, services and outside intents from an earlier launch in the
		// same process do not carry over into this one.
		stack.clear();
		services.clear();
		external.clear();
		Backend.start();
		// Any data source the shadow player is given reports a 200 ms length and no preparation
		// delay, so the app's sounds prepare and play instead of failing as unknown.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device's external storage is /sdcard, where the app also reads file:///sdcard/ paths.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		Application app = RuntimeEnvironment.getApplication();
		// The device's accelerometer, which the app's shake listener asks for.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The launcher activity goes through open() like any other, landing on the empty stack.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(intent);
		// A short run lets the launcher's first posted work happen before its activity is
		// returned.
		settle(300);
		return top();
	}

	/**
	 * Null when nothing is open; otherwise the activity of the last controller on the stack.
	 */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app for about ms milliseconds of real time, the looper's clock keeping pace. */
	public static void settle(long ms) {
		// The condition never holds, so this always runs the full time.
		until(() -> false, ms);
	}

	/** Runs the app until cond holds or ms pass; says whether it held. */
	public static boolean until(BooleanSupplier cond, long ms) {
		// Each pass runs tick(), tests cond, sleeps 20 ms and then moves the looper's clock on by
		// the real time that passed, so delayed messages fire at wall-clock pace; a pass that took
		// 23 ms moves it 23 ms. cond is tested once even when ms is 0, and an interrupt ends the
		// wait with false.
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		while (true) {
			tick();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() >= end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/**
	 * One pass of the simulated system: queued main-thread work runs first, then stopped services,
	 * started services, started activities and finishing activities are handled in that order.
	 */
	static void tick() {
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Stops are taken before starts, so a service stopped and started in the same pass is
		// destroyed and then built anew; a stop for a service not in the map is ignored.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> s = services.remove(intent.getComponent().getClassName());
			if (s != null) s.destroy();
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ServiceController<? extends Service> s = services.get(intent.getComponent().getClassName());
			if (s == null) {
				// Only the first start builds and creates the service; later starts reuse the same
				// instance and only deliver the new intent to onStartCommand.
				s = Robolectric.buildService(serviceClass(intent.getComponent()), intent).create();
				services.put(intent.getComponent().getClassName(), s);
			}
			s.withIntent(intent).startCommand(0, ++startId);
		}
		// Opening an activity can start others; those join the same queue and are opened by this
		// loop too.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			open(intent);
		}
		// Walks from the top down so removing an index does not shift entries not yet visited.
		// Only the top was running, so only it is paused and stopped; the one below, already
		// stopped, is restarted and resumed before the finished one is destroyed. With [A, B] and
		// B finishing, B pauses and stops, A restarts and resumes, then B is destroyed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (wasTop) c.pause().stop();
				if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
				c.destroy();
			}
		}
		// Runs what the lifecycle calls above posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An intent with no component, or one naming a class that is not an activity of this app,
	 * opens nothing and is kept in external for the tests to inspect.
	 */
	static void open(Intent intent) {
		ComponentName cn = intent.getComponent();
		Class<? extends Activity> cls = cn == null ? null : activityClass(cn);
		if (cls == null) {
			external.add(intent);
			return;
		}
		// The old top pauses before the new activity is set up and stops only after that one has
		// resumed, the order a device uses.
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) below.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
		if (below != null) below.stop();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(ComponentName cn) {
		try {
			Class<?> c = Class.forName(cn.getClassName());
			return Activity.class.isAssignableFrom(c) && cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
					? (Class<? extends Activity>) c : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Service> serviceClass(ComponentName cn) {
		try {
			return (Class<? extends Service>) Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device's media store: asked to scan a camera's file:// output before the camera starts, it answers with that same file (it indexes nothing). */
	public static class Media extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
			return out;
		}
		/**
		 * The other operations do nothing: queries and types are null, inserts give no Uri and
		 * changes count zero.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
