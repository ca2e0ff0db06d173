/*
 * Drives the settings screen end to end: each test signs in through the base class helpers, opens
 * the settings activity from the monitor root with openSettings, taps options, then checks the
 * saved UserSetting row, the shared EXData fields and the monitor's map. openSettings stores the
 * launch intent and pauses the root; back hands the result to the root with that same intent and
 * resumes it, so the two are used in pairs. The sel, saved and iconHeight helpers read the state
 * that tests compare before and after such a round trip.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.EXLoginActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.activity.SheZhiBaoJingActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.igexin.sdk.PushManager;
import platform.PlatformServer;

/** Settings screen opened from the monitor's bottom bar. */
public class SettingsTest extends AppTestBase {

	/**
	 * Launch intent from the latest openSettings, overwritten on each call; back and the provider
	 * test pass it to receiveResult so the root gets the result against the request it made.
	 */
	private Intent settingsIntent;

	/** Taps the bottom bar's settings button; the monitor pauses and the screen it started for result 10000 opens. */
	private EXSheZhiActivity openSettings(EXRootActivity root) {
		root.findViewById(R.id.root_tab_shezhi).performClick();
		// The shadow only records the start for result, so the request code and target class are
		// checked here before the test launches the screen itself with open.
		IntentForResult f = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(10000, f.requestCode);
		assertEquals(EXSheZhiActivity.class.getName(), f.intent.getComponent().getClassName());
		settingsIntent = f.intent;
		// Pausing the root stands for the new screen covering it; only back resumes it, so a test
		// that opens settings without calling back leaves the root paused.
		controller(root).pause();
		return open(EXSheZhiActivity.class, f.intent);
	}

	/** Taps back and hands the result to the monitor as the OS would. */
	private void back(EXRootActivity root, EXSheZhiActivity s) {
		tap(s, R.id.ex_shezhi_backBtn);
		assertTrue(s.isFinishing());
		assertEquals(10000, shadowOf(s).getResultCode());
		// Settings finishes with the same 10000 it was started with, and that code plus its result
		// intent reach the root the way onActivityResult would receive them.
		shadowOf(root).receiveResult(settingsIntent, 10000, shadowOf(s).getResultIntent());
		controller(root).resume();
		// Runs posted work from the result and resume handling before the caller asserts on the
		// map or views.
		idle();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after every click lets posted handlers and database writes finish before the next
		// tap or check.
		idle();
	}

	/** Whether the option shows as selected: filled with white text when selected, else white with plain text. */
	private static boolean sel(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Checks that the text colour matches the selected state before reporting it, so each call
		// also verifies the drawing, and a mismatch fails the test even where the caller expects
		// false.
		int color = a.getResources().getColor(v.isSelected() ? R.color.white : R.color.ex_login_ziti);
		assertEquals(color, v.getCurrentTextColor());
		int fill = a.getResources().getColor(v.isSelected() ? R.color.green_btbg : R.color.white);
		// getCurrent picks the state drawable in use, and it must be a GradientDrawable or the
		// cast fails; its fill is green when selected and white otherwise.
		assertEquals(fill, ((GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor());
		// isShown also needs every ancestor visible, so a selected option that is hidden counts as
		// not selected.
		return v.isShown() && v.isSelected();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static UserSetting saved(Context c) {
		// Keyed by EXData.uid and EXData.kind, so it reads the signed-in user's row; each call
		// queries again, which is why tests call it after each tap instead of keeping an earlier
		// object.
		return UserSettingDB.getInstance(c).findUserSettingByUVId(EXData.uid, EXData.kind);
	}

	private static int iconHeight(EXTabJianKongFm fm) {
		// The selected vehicle's marker has the title "s" plus its id; a missing marker gives -1,
		// so conditions of the form height > 0 keep waiting instead of failing on null.
		Marker m = marker("s" + fm.selectVehicle.getId());
		return m == null ? -1 : m.getIcon().getHeight();
	}

	@Test
	public void nameLabelsAndOneVehicleFollowTheMap() {
		EXRootActivity root = loaded(null);
		waitFor(() -> titles("m").size() > 0);
		// Taken only after "m" titles appear, so this count is the full set of "s" markers before
		// any option changes.
		final int all = titles("s").size();
		EXSheZhiActivity s = openSettings(root);
		tap(s, R.id.hiddenVhcNameBtn);
		tap(s, R.id.hiddenMarkerBtn);
		tap(s, R.id.showOneVhcBtn);
		// Each option pair is exclusive: selecting the hidden or one-vehicle choice leaves its
		// partner unselected, as the next line checks.
		assertTrue(sel(s, R.id.hiddenVhcNameBtn) && sel(s, R.id.hiddenMarkerBtn) && sel(s, R.id.showOneVhcBtn));
		assertFalse(sel(s, R.id.showVhcNameBtn) || sel(s, R.id.showMarkerBtn) || sel(s, R.id.showAllVhcBtn));
		UserSetting us = saved(s);
		// All three flags are already false in the database before leaving the screen, so each tap
		// saves at once.
		assertFalse(us.getShowSheBeiName() || us.getShowBiaoZhu() || us.getShowOtherSheBei());
		back(root, s);
		// With one vehicle chosen only a single "s" marker remains, and a positive icon height
		// shows its icon was drawn again.
		waitFor(() -> titles("s").size() == 1 && iconHeight(root.jiankongFm) > 0);
		int noName = iconHeight(root.jiankongFm);
		assertEquals(0, titles("m").size());

		// Reopening shows the saved choices, so the screen reads them back from the stored
		// setting.
		s = openSettings(root);
		assertTrue(sel(s, R.id.hiddenVhcNameBtn) && sel(s, R.id.showOneVhcBtn));
		tap(s, R.id.showVhcNameBtn);
		tap(s, R.id.showMarkerBtn);
		tap(s, R.id.showAllVhcBtn);
		back(root, s);
		waitFor(() -> titles("s").size() == all && titles("m").size() > 0);
		// With names shown again the selected vehicle's icon is taller than the height recorded as
		// noName.
		assertTrue(iconHeight(root.jiankongFm) > noName);
	}

	@Test
	public void mapTypeIsSavedAndBroadcastToTheMonitorMap() {
		EXRootActivity root = loaded(null);
		AMap map = root.jiankongFm.mapView.getMap();
		EXSheZhiActivity s = openSettings(root);
		tap(s, R.id.mapSatelliteBtn);
		assertTrue(sel(s, R.id.mapSatelliteBtn));
		assertFalse(sel(s, R.id.mapClassicrBtn) || sel(s, R.id.maplukuang));
		// Stored values follow the taps: 1 satellite, 2 traffic, 0 classic. The map changes
		// without back, so each choice reaches the root's AMap while the root is paused.
		assertEquals(1, (int) saved(s).getMapType());
		assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
		tap(s, R.id.maplukuang);
		assertEquals(2, (int) saved(s).getMapType());
		assertTrue(map.isTrafficEnabled());
		tap(s, R.id.mapClassicrBtn);
		assertEquals(0, (int) saved(s).getMapType());
		assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
		// Choosing classic also turns traffic off again.
		assertFalse(map.isTrafficEnabled());
	}

	@Test
	public void providerChangeSignsInAgainOnANewMap() {
		// Signs in through the login screen so that a login activity sits under the root to
		// receive the root's result.
		EXLoginActivity login = typeLogin(null, PlatformServer.HOST, UID, KEY);
		EXRootActivity root = treeIn(root(login));
		// Kept to prove that signing in again builds a different map.
		AMap old = EXData.aMap;
		EXSheZhiActivity s = openSettings(root);
		tap(s, R.id.baiduBtn);
		assertEquals(1, (int) saved(s).getMapProvider());
		assertTrue(s.isFinishing());
		// Choosing baidu saves provider 1 and finishes settings at once with 10003 instead of the
		// 10000 sent by back.
		assertEquals(10003, shadowOf(s).getResultCode());
		shadowOf(root).receiveResult(settingsIntent, 10003, shadowOf(s).getResultIntent());
		// the root closes with 10003; the sign-in screen beneath it signs in again
		assertTrue(root.isFinishing());
		// Passes the root's own result code to the login screen with the root's intent, as the OS
		// would.
		shadowOf(login).receiveResult(root.getIntent(), shadowOf(root).getResultCode(), null);
		controller(root).stop().destroy();
		EXRootActivity again = treeIn(root(login));
		assertNotSame(old, EXData.aMap);
		assertEquals(again.jiankongFm.mapView.getMap(), EXData.aMap);
		// After signing in again the saved provider reads 0.
		assertEquals(0, (int) saved(again).getMapProvider());

		again.findViewById(R.id.root_tab_fenzu).performClick();
		idle();
		// Picking group 0, child 1 in the fenzu list selects a vehicle; its info window and "s"
		// marker must exist on the new map, so the new root's listeners work.
		tapChild((ExpandableListView) again.fenzuFm.getView().findViewById(R.id.fenzu_list), 0, 1);
		Vehicle v = again.jiankongFm.selectVehicle;
		assertEquals(v.getName(), text(infoWindow(again), R.id.iw_name));
		assertNotNull(marker("s" + v.getId()));
	}

	/**
	 * Only circles with a positive radius count, so circles of radius 0 on the map are left out of
	 * every fence count.
	 */
	private static List<Circle> fences() {
		List<Circle> out = new ArrayList<Circle>();
		for (Circle c : EXData.aMap.getCircles()) {
			if (c.getRadius() > 0) {
				out.add(c);
			}
		}
		return out;
	}

	@Test
	public void fenceCirclesShowAndHideOnTheMap() {
		EXRootActivity root = loaded(null);
		// Three shefang vehicles give the three radii checked below.
		assertEquals(3, EXData.shefangVehicle.size());
		EXSheZhiActivity s = openSettings(root);
		tap(s, R.id.showSheFangBtn);
		assertTrue(sel(s, R.id.showSheFangBtn));
		List<Double> radii = new ArrayList<Double>();
		for (Circle c : fences()) {
			radii.add(c.getRadius());
		}
		// Sorted because the order in which fences are drawn is not checked.
		Collections.sort(radii);
		assertEquals(Arrays.asList(300.0, 500.0, 800.0), radii);
		back(root, s);
		s = openSettings(root);
		assertTrue(sel(s, R.id.showSheFangBtn));
		assertFalse(sel(s, R.id.hideSheFangBtn));
		tap(s, R.id.showSheFangBtn); // drawn a second time: still one circle a fence, all hidden below
		// Still three after drawing them a second time.
		assertEquals(3, fences().size());
		tap(s, R.id.hideSheFangBtn);
		assertEquals(0, fences().size());
		back(root, s);
		// The hide choice is read back when the screen opens again.
		assertTrue(sel(openSettings(root), R.id.hideSheFangBtn));
	}

	@Test
	public void refreshFollowAndIconHintAreSaved() {
		EXRootActivity root = loaded(null);
		View tishi = root.jiankongFm.getView().findViewById(R.id.tishi);
		// Row 0 holds the hide buttons and row 1 the show buttons; refresh[i] and bar[i] are the
		// expected EXData.shuXinData and tishi visibility, e.g. i = 0 expects "1" and GONE.
		int[][] pairs = { { R.id.hidetubiaoBtn, R.id.hideShuaXinBtn }, { R.id.showtubiaoBtn, R.id.showShuaXinBtn } };
		String[] refresh = { "1", "0" };
		int[] bar = { View.GONE, View.VISIBLE };
		EXSheZhiActivity s = openSettings(root);
		for (int i = 0; i < 2; i++) {
			tap(s, pairs[i][0]);
			tap(s, pairs[i][1]);
			assertEquals(refresh[i], EXData.shuXinData);
			back(root, s);
			// Checked only after back, so the root applies the hint when it gets the result.
			assertEquals(bar[i], tishi.getVisibility());
			s = openSettings(root);
			assertTrue(sel(s, pairs[i][0]) && sel(s, pairs[i][1]));
			// 1 - i is the other pair, which must be unselected.
			assertFalse(sel(s, pairs[1 - i][0]) || sel(s, pairs[1 - i][1]));
		}
	}

	@Test
	public void intervalStaysWithin15And60() {
		EXRootActivity root = loaded(null);
		EXSheZhiActivity s = openSettings(root);
		// Fifty taps reach the lower limit from the saved start, and the value stays at 15 there.
		for (int i = 0; i < 50; i++) {
			tap(s, R.id.btdown);
		}
		assertEquals("15", text(s, R.id.etSetTime));
		assertEquals(15, (int) saved(s).getInterval());
		for (int i = 0; i < 50; i++) {
			tap(s, R.id.btup);
		}
		assertEquals("60", text(s, R.id.etSetTime));
		assertEquals(60, (int) saved(s).getInterval());
	}

	@Test
	public void messageModesAreSavedAndTurnPushOnOrOff() {
		EXRootActivity root = loaded(null);
		EXSheZhiActivity s = openSettings(root);
		Context app = s.getApplicationContext();
		int[] order = { R.id.noMessageBtn, R.id.normalBtn, R.id.noMessageBtn, R.id.noVoiceBtn };
		// Parallel to order: noMessage gives 2 and turns push off, normal (0) and noVoice (1) turn
		// it on, so push goes off, on, off, on.
		int[] mode = { 2, 0, 2, 1 };
		for (int i = 0; i < order.length; i++) {
			tap(s, order[i]);
			assertTrue(sel(s, order[i]));
			assertEquals(mode[i], (int) saved(s).getMsgMode());
			assertEquals(mode[i], (int) EXData.msgMode);
			assertEquals(mode[i] != 2, PushManager.getInstance().isPushTurnedOn(app));
		}
		back(root, s);
		s = openSettings(root);
		assertTrue(sel(s, R.id.noVoiceBtn));
		assertFalse(sel(s, R.id.normalBtn) || sel(s, R.id.noMessageBtn));
	}

	/** Taps row i of a multiple-choice list, which flips its check. */
	private static void toggle(ListView list, int i) {
		// Builds a fresh row view and passes the position as both position and id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Starts the sub-screen the row opens, flips the given rows, saves and hands the result back. */
	private void subScreen(EXSheZhiActivity s, int row, Class<? extends Activity> type, int code, int... flip) {
		tap(s, row);
		IntentForResult f = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(type.getName(), f.intent.getComponent().getClassName());
		Activity sub = open(type, f.intent);
		ListView list = (ListView) sub.findViewById(R.id.plain_list);
		for (int i : flip) {
			// Negative indexes count from the end: -2 in a list of 10 rows flips row 8.
			toggle(list, i < 0 ? list.getCount() + i : i);
		}
		tap(sub, R.id.plain_action);
		assertEquals(code, shadowOf(sub).getResultCode());
		// Delivered with the sub-screen's own result code, 10000 for bubble and 10001 for alarm.
		shadowOf(s).receiveResult(f.intent, code, shadowOf(sub).getResultIntent());
	}

	@Test
	public void bubbleAndAlarmScreensSaveTheirColumns() {
		EXRootActivity root = loaded(null);
		EXSheZhiActivity s = openSettings(root);
		UserSetting before = saved(s);
		subScreen(s, R.id.rl_qipao, BubbleAcitivty.class, 10000, 0, -2);
		subScreen(s, R.id.rl_baojing, SheZhiBaoJingActivity.class, 10001, 3);
		UserSetting after = saved(s);
		// Row 0 of bubble flips bit 1 of showInfoBtns, the second last flips sim between 0 and 1,
		// and shebeiid is untouched; row 3 of alarm flips bit 8 of showAlarmBtns, e.g. 9 becomes
		// 1.
		assertEquals(before.getShowInfoBtns() ^ 1, (int) after.getShowInfoBtns());
		assertEquals(1 - before.getSim(), (int) after.getSim());
		assertEquals(before.getShebeiid(), after.getShebeiid());
		assertEquals(before.getShowAlarmBtns() ^ 8, (int) after.getShowAlarmBtns());
		back(root, s);
		// The monitor fragment's copy of the setting is updated after back.
		assertEquals(after.getShowAlarmBtns(), root.jiankongFm.userSetting.getShowAlarmBtns());
		// the selected vehicle's info window follows the track button's bit
		tapMarker(root, "s" + root.jiankongFm.selectVehicle.getId());
		// Bit 1 set shows the track button in the info window; clear hides it.
		assertEquals((after.getShowInfoBtns() & 1) != 0, infoWindow(root).findViewById(R.id.button_guiji).isShown());
	}

	@Test
	public void oilPriceKeepsTwoDecimalsAndFieldsSave() {
		EXRootActivity root = loaded(null);
		EXSheZhiActivity s = openSettings(root);
		// Typed and shown pairs: a lone dot gets a leading 0, "07" is cut back to "0", and a third
		// decimal is dropped, so "12.345" becomes "12.34".
		String[][] typed = { { ".", "0." }, { "07", "0" }, { "12.345", "12.34" } };
		for (String[] t : typed) {
			type(s, R.id.youjiatext, t[0]);
			assertEquals(t[1], text(s, R.id.youjiatext));
		}
		tap(s, R.id.youjiabtn);
		assertEquals("保存成功", toast());
		type(s, R.id.tingchetext, "45");
		tap(s, R.id.tingchebtn);
		type(s, R.id.shipinfuquqitext, "10.1.2.3");
		tap(s, R.id.shipinfuquqibtn);
		type(s, R.id.shipinduankoutext, "9920");
		tap(s, R.id.shipinduankoubtn);
		assertEquals(12.34, saved(s).getYoujia(), 1e-9);
		assertEquals(45, (int) saved(s).getStopAlarmTime());
		// The stop alarm time is also copied into EXData.
		assertEquals(45, (int) EXData.stopAlarmTime);
		back(root, s);
		s = openSettings(root);
		// All four text fields reload their saved values when the screen opens again.
		assertEquals("12.34", text(s, R.id.youjiatext));
		assertEquals("45", text(s, R.id.tingchetext));
		assertEquals("10.1.2.3", text(s, R.id.shipinfuquqitext));
		assertEquals("9920", text(s, R.id.shipinduankoutext));
	}
}
