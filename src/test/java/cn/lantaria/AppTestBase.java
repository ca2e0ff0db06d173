package cn.lantaria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.EXLoginActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.pojo.Group;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.UtilData;
import cn.shandong318.monitor.R;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import platform.PlatformServer;

/**
 * Starts the server stand-in and signs in through the login screen, as a user does. The app's
 * static state outlives a test in Robolectric's sandbox, so every screen opened here is closed
 * after the test (the monitor's timer, receivers and location stop) once the answers still under
 * way have landed: a late tree or label answer to a closed monitor still fills EXData's trees, and
 * the next test's monitor, finding them filled, would load nothing. Each test starts from a fresh
 * install's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String UID = "1001";
	public static final String KEY = "jn1001key";

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startServer() {
		PlatformServer.start();
		System.setProperty("http.proxyHost", PlatformServer.HOST);
		System.setProperty("http.proxyPort", "89");
	}

	/** A fresh install's state of everything these tests change. */
	@Before
	public void freshState() {
		EXData.clearData();
		EXData.isvip = 0;
		EXData.shipinValue = 1;
		EXData.simValue = 1;
		EXData.isShowSheFangYuan = "1";
		EXData.updateChePai = false;
		EXData.shefangVehicle.clear();
		EXData.shefangVhcId.clear();
		EXData.shefangCircle.clear();
		UtilData.order_show.clear();
		JsonUitl.setPowers(null);
		GlobalApplication.activitylist.clear();
		PlatformServer.payAllowed = false;
		// the settings rows: the next read writes the defaults again
		UserSettingDB.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("user_setting", null, null);
	}

	/** Lets the answers under way reach the screens that asked, then closes every screen as the OS does. */
	@After
	public void closeScreens() {
		settle();
		RuntimeException failed = null;
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).close();
			} catch (RuntimeException e) {
				failed = failed == null ? e : failed;
			}
		}
		opened.clear();
		settle();
		if (failed != null) {
			throw failed;
		}
	}

	/** Runs the main looper until no request or background parse of the app has run for 100 ms. */
	private static void settle() {
		long[] quiet = { System.currentTimeMillis() };
		waitFor(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				String name = t.getKey().getName(); // the pools of the HTTP and task stand-ins
				if ((name.equals("HttpUtils") || name.equals("x.task")) && !Arrays.toString(t.getValue()).contains("getTask")) {
					quiet[0] = System.currentTimeMillis();
				}
			}
			return System.currentTimeMillis() - quiet[0] > 100;
		});
	}

	/** Builds the screen on the intent handed to it and shows it; it is closed after the test. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The controller of a screen opened here, to move it through its lifecycle as the OS does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> controller(T a) {
		for (ActivityController<?> c : opened) {
			if (c.get() == a) {
				return (ActivityController<T>) c;
			}
		}
		throw new AssertionError("not opened here: " + a);
	}

	/** Types the three fields into the login screen and taps login. */
	protected EXLoginActivity typeLogin(Intent extras, String sip, String uid, String key) {
		EXLoginActivity login = open(EXLoginActivity.class, extras == null ? new Intent() : extras);
		((EditText) login.findViewById(R.id.login_sip)).setText(sip);
		((EditText) login.findViewById(R.id.login_uid)).setText(uid);
		((EditText) login.findViewById(R.id.login_key)).setText(key);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Opens the monitor the login screen started. */
	protected EXRootActivity root(EXLoginActivity login) {
		EXRootActivity root = open(EXRootActivity.class, started(login));
		idle();
		return root;
	}

	/** Signs in with the given extras and opens the monitor started by the login screen. */
	protected EXRootActivity signIn(Intent extras, String uid, String key) {
		return root(typeLogin(extras, PlatformServer.HOST, uid, key));
	}

	/** Signs in as the seed user; the whole tree is in: loading dialog closed, every vehicle of the account read. */
	protected EXRootActivity loaded(Intent extras) {
		return treeIn(signIn(extras, UID, KEY));
	}

	/** The monitor just started, once its whole tree is in. */
	protected EXRootActivity treeIn(EXRootActivity root) {
		Dialog loading = ShadowDialog.getLatestDialog(); // the tree is read on a background thread
		assertNotNull("the monitor asked for no tree", loading);
		waitFor(() -> !loading.isShowing() && root.jiankongFm.selectVehicle != null && EXData.shebei_map.size() == vehicles());
		idle();
		return root;
	}

	private static int vehicles() {
		int n = 0;
		for (Group g : EXData.shebei_tree_data) {
			n += g.getTotal();
		}
		return n;
	}

	/** As loaded, and then the label tree the monitor asks for once the vehicles are in. */
	protected EXRootActivity loadedWithLabels(Intent extras) {
		EXRootActivity root = loaded(extras);
		waitFor(() -> !EXData.biaozhu_tree_data.isEmpty());
		return root;
	}

	/** Taps a row of the group tab's list. */
	protected static void tapChild(ExpandableListView list, int group, int child) {
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat,
				list.getExpandableListAdapter().getChildId(group, child));
		idle();
	}

	/** Taps the bottom bar's settings button and opens the settings screen it starts. */
	protected EXSheZhiActivity settings(EXRootActivity root) {
		root.findViewById(R.id.root_tab_shezhi).performClick();
		return open(EXSheZhiActivity.class, started(root));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Every visible view of the given type under root. */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(root, type, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), type, out);
			}
		}
	}

	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Forgets the screens started so far (the login's start of the root included). */
	protected static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivityForResult() != null || shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Measures and lays out the screen's window at that size; returns its content view. */
	protected static View layout(Activity a, int width, int height) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		return a.findViewById(android.R.id.content);
	}

	/** The marker of the current map with that title (vehicles "s"+id, labels "m"+id), or null. */
	protected static Marker marker(String title) {
		for (Marker m : EXData.aMap.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	/** The titles of the current map's markers that start with the prefix. */
	protected static List<String> titles(String prefix) {
		List<String> out = new ArrayList<String>();
		for (Marker m : EXData.aMap.getMarkers()) {
			if (m.getTitle() != null && m.getTitle().startsWith(prefix)) {
				out.add(m.getTitle());
			}
		}
		return out;
	}

	/** The marker view a user taps (contentDescription = the marker's title). */
	protected static View markerView(EXRootActivity root, String title) {
		for (ImageView v : views(root.jiankongFm.mapView, ImageView.class)) {
			if (v.getTag() instanceof Marker && title.contentEquals(v.getContentDescription())) {
				return v;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	protected static void tapMarker(EXRootActivity root, String title) {
		markerView(root, title).performClick();
		idle();
	}

	/** The open info window on the monitor's map, or null. */
	protected static View infoWindow(EXRootActivity root) {
		return root.jiankongFm.mapView.findViewWithTag(MapView.INFO_WINDOW_TAG);
	}

	protected static void tapInWindow(EXRootActivity root, int id) {
		assertTrue(infoWindow(root).findViewById(id).performClick());
		idle();
	}

	/** One GPS fix as the OS reports it; the app asks for one every 30 s. */
	protected static void gpsFix(double lat, double lng) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	/** The broadcasts sent so far with that action. */
	protected static List<Intent> broadcasts(String action) {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}

	/** A request of the test itself to the server stand-in (setting up, reading or restoring its data). */
	protected static JSONObject nbapi(String... kv) throws Exception {
		StringBuilder body = new StringBuilder("uid=" + UID + "&key=" + KEY);
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		URLConnection c = new URL("http://" + PlatformServer.HOST + ":89/gpsonline/NBAPI").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
