package cn.lantaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.lantaria.activity.EXLoginActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.shandong318.monitor.R;
import platform.PlatformServer;

/** Starts the server stand-in and signs in through the login screen, as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String UID = "1001";
	public static final String KEY = "jn1001key";

	@BeforeClass
	public static void startServer() {
		PlatformServer.start();
		System.setProperty("http.proxyHost", PlatformServer.HOST);
		System.setProperty("http.proxyPort", "89");
	}

	@Before
	public void resetSession() {
		EXData.clearData();
		EXData.isvip = 0;
		EXData.shefangVehicle.clear();
		EXData.shefangVhcId.clear();
		EXData.shefangCircle.clear();
		GlobalApplication.activitylist.clear();
		PlatformServer.payAllowed = false;
	}

	/** Types the three fields into the login screen and taps login. */
	protected EXLoginActivity typeLogin(Intent extras, String sip, String uid, String key) {
		Intent intent = extras == null ? new Intent() : extras;
		EXLoginActivity login = Robolectric.buildActivity(EXLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_sip)).setText(sip);
		((EditText) login.findViewById(R.id.login_uid)).setText(uid);
		((EditText) login.findViewById(R.id.login_key)).setText(key);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Signs in with the given extras and opens the monitor started by the login screen. */
	protected EXRootActivity signIn(Intent extras, String uid, String key) {
		EXLoginActivity login = typeLogin(extras, PlatformServer.HOST, uid, key);
		Intent next = shadowOf(login).getNextStartedActivity();
		EXRootActivity root = Robolectric.buildActivity(EXRootActivity.class, next).setup().get();
		idle();
		return root;
	}

	/** Signs in with the seed user account and waits until the vehicle tree is on the map. */
	protected EXRootActivity signInLoaded() {
		EXRootActivity root = signIn(null, UID, KEY);
		// the tree is read on a background thread; the loading dialog closes when all groups are in
		waitFor(() -> root.jiankongFm.selectVehicle != null && !ShadowDialog.getLatestDialog().isShowing());
		idle();
		return root;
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
}
