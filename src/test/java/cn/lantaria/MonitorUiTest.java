/*
 * Drives the monitor's touch paths. These are marker taps and the info window's buttons, the
 * bubble screen that chooses which buttons show, and the function menu with the screens it opens.
 * They also cover the toasts given when no vehicle or fix exists, the prev/next paging bar and the
 * shake gesture. Tests start from loadedWithLabels or signIn with extras such as kind, powers,
 * shipinValue or simValue. Static switches such as PlatformServer.payAllowed and EXData.isvip are
 * set before signing in, so the menu is built with them.
 */
package cn.lantaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pay.SmsRenewActivity;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;
import platform.PlatformServer;

/** The monitor's marker taps, info-window buttons, function menu, paging and shake. */
public class MonitorUiTest extends AppTestBase {

	/** Info-window buttons in the order of their showInfoBtns bits (1 … 512). */
	private static final int[] INFO_BTNS = { R.id.button_guiji, R.id.button_mingling, R.id.button_tuku, R.id.button_obd,
			R.id.button_daohang, R.id.button_zhuizong, R.id.button_jiejing, R.id.button_hujiao, R.id.button_guanli,
			R.id.button_xiangxi };

	private static int shownId(EXRootActivity root) {
		return root.jiankongFm.selectVehicle.getId();
	}

	/** The function menu's rows, as the user reads them, are these titles. */
	private static void assertMenu(EXRootActivity root, int... titles) {
		ListView list = (ListView) root.jiankongFm.getView().findViewById(R.id.ex_gongnengListView);
		List<String> want = new ArrayList<String>(), shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(text(list.getAdapter().getView(i, null, list), R.id.gongneng_title));
		}
		for (int id : titles) {
			// Spaces are removed from the expected titles, to match rows that show them without
			// spaces.
			want.add(root.getString(id).replace(" ", ""));
		}
		assertEquals(want, shown);
	}

	private static int bg(View v) {
		// Returns the drawable resource the background was made from, so greyed and normal arrows
		// can be told apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void markerTapOpensInfoWindowWithTheAllowedButtons() {
		// shipinValue 0 and simValue 1 are expected to show the video button and hide the SIM
		// button.
		EXRootActivity root = loadedWithLabels(new Intent().putExtra("shipinValue", 0).putExtra("simValue", 1));
		Vehicle second = EXData.shebei_map.get("" + EXData.shebeiId_list.get(1));
		tapMarker(root, "s" + second.getId());
		assertEquals(second.getName(), root.jiankongFm.sousuoTxt.getHint().toString()); // selected
		View w = infoWindow(root);
		assertEquals(second.getName(), text(w, R.id.iw_name));
		for (int id : INFO_BTNS) {
			assertEquals(View.VISIBLE, w.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, w.findViewById(R.id.button_shipin).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.button_simka).getVisibility());

		// the bubble screen unticks track (bit 1) and detail (bit 512); its result reaches the root
		w.findViewById(R.id.bubblebtn).performClick();
		ShadowActivity.IntentForResult bubble = shadowOf(root).getNextStartedActivityForResult();
		// The bubble screen is started for a result with request code 10000.
		assertEquals(10000, bubble.requestCode);
		BubbleAcitivty b = open(BubbleAcitivty.class, bubble.intent);
		ListView rows = (ListView) b.findViewById(R.id.plain_list);
		// Rows 0 and 9 stand for bits 1 and 512, the track and detail buttons.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		rows.performItemClick(rows.getAdapter().getView(9, null, rows), 9, 9);
		b.findViewById(R.id.plain_action).performClick();
		// The screen's result is delivered by hand; handling it closes the open info window.
		shadowOf(root).receiveResult(bubble.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idle();
		assertNull(infoWindow(root));

		tapMarker(root, "s" + second.getId());
		w = infoWindow(root);
		for (int i = 0; i < INFO_BTNS.length; i++) {
			// Index i stands for bit 1 << i, so only indexes 0 and 9, bits 1 and 512, must be
			// hidden.
			int want = i == 0 || i == 9 ? View.GONE : View.VISIBLE;
			assertEquals("button bit " + (1 << i), want, w.findViewById(INFO_BTNS[i]).getVisibility());
		}
	}

	@Test
	public void functionMenuOpensEachScreenAndBackReturnsToTheMap() {
		// Billing allowed and VIP are set before signing in so that the menu includes the renewal
		// items.
		PlatformServer.payAllowed = true;
		EXData.isvip = 1;
		EXRootActivity root = loadedWithLabels(new Intent().putExtra("powers", "103000"));
		EXTabJianKongFm fm = root.jiankongFm;
		// Eight menu items are expected for these powers, and the adapter fills asynchronously.
		waitFor(() -> fm.listViewAdapter.getCount() == 8);
		Vehicle vhc = fm.selectVehicle;
		tapMarker(root, "s" + vhc.getId());
		// The more button opens the function menu for the selected vehicle, whose name appears in
		// brackets in the title.
		infoWindow(root).findViewById(R.id.button_gengduo).performClick();
		View monitor = fm.getView();
		assertEquals(root.getString(R.string.ex_jiankong_gongneng) + "(" + vhc.getName() + ")", fm.ex_gongneng.getText());
		ListView list = (ListView) monitor.findViewById(R.id.ex_gongnengListView);
		assertTrue(list.isShown());

		int[] titles = { R.string.guijihuifang, R.string.fasongmingling, R.string.weizhangselect, R.string.vhcdetail,
				R.string.vhcManage, R.string.simselect, R.string.simrenew, R.string.smsrenew };
		Class<?>[] screens = { EXGuiJiActivity.class, OrderViewActivty.class, WeiZhangActivity.class,
				VhcDetailActivity.class, DanVehicleUpdateActivity.class, SimSelectActivity.class, SimRenewActivity.class,
				SmsRenewActivity.class };
		assertMenu(root, titles);
		for (int i = 0; i < titles.length; i++) {
			// Row i must start screens[i]; each tap is checked right after it is made.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(screens[i].getName(), started(root).getComponent().getClassName());
		}

		// Back hides the menu, shows the map again and reopens the vehicle's info window.
		monitor.findViewById(R.id.backBtn).performClick();
		idle();
		assertFalse(list.isShown());
		assertTrue(fm.mapView.isShown());
		assertEquals(vhc.getName(), text(infoWindow(root), R.id.iw_name));
	}

	@Test
	public void withoutVehicleOrFixTheButtonsToastAndMenuFollowsKind() {
		// a wrong key loads nothing: no renewal items when billing says unpaid, toasts instead of screens
		EXRootActivity root = signIn(new Intent().putExtra("kind", 0), UID, "wrongkey");
		EXTabJianKongFm fm = root.jiankongFm;
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With billing unpaid the menu stops at the SIM lookup, six items.
		assertMenu(root, R.string.guijihuifang, R.string.fasongmingling, R.string.weizhangselect, R.string.vhcdetail,
				R.string.vhcManage, R.string.simselect);
		ListView list = (ListView) fm.getView().findViewById(R.id.ex_gongnengListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// With nothing loaded, the first item toasts instead of opening a screen.
		assertEquals(root.getString(R.string.wushuju), toast());
		fm.getView().findViewById(R.id.bt_shebei).performClick();
		assertEquals(root.getString(R.string.zhengzaijiazai), toast());
		fm.getView().findViewById(R.id.bt_dangqian).performClick();
		assertEquals(root.getString(R.string.dingweipower), toast());
		// None of the taps above started a screen.
		assertNull(started(root));

		// a vehicle account: no management item, and no renewal items even when billing allows them
		PlatformServer.payAllowed = true;
		// The vehicle account signs in as 10003; allowing billing here shows that renewal items
		// stay hidden for kind 1.
		EXRootActivity one = signIn(new Intent().putExtra("kind", 1).putExtra("vid", 10003), "10003", "vk10003");
		waitFor(() -> one.jiankongFm.selectVehicle != null && one.jiankongFm.selectVehicle.getName() != null);
		assertMenu(one, R.string.guijihuifang, R.string.fasongmingling, R.string.weizhangselect, R.string.vhcdetail,
				R.string.simselect);
	}

	@Test
	public void pagingWalksTheListGreysTheEndsHidesAndShakeSelectsNext() {
		// The accelerometer is registered before the root loads so that the monitor finds it when
		// it starts listening.
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		EXRootActivity root = loadedWithLabels(null);
		View monitor = root.jiankongFm.getView();
		View bar = monitor.findViewById(R.id.shebeifenyebtnlinear);
		View prev = monitor.findViewById(R.id.shebeibt_prev);
		View next = monitor.findViewById(R.id.shebeibt_next);
		List<Integer> ids = EXData.shebeiId_list;
		int n = ids.size();
		// The bar stays hidden until a marker is tapped.
		assertEquals(View.GONE, bar.getVisibility());
		// the first tap places the cursor: on the last vehicle, next stays there and prev walks back
		tapMarker(root, "s" + ids.get(n - 1));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Next on the last vehicle stays put and greys the right arrow.
		next.performClick();
		assertEquals(ids.get(n - 1).intValue(), shownId(root));
		assertEquals(R.drawable.map_right_hui, bg(next));
		// Prev walks back one vehicle at a time to the first, where the left arrow is greyed.
		for (int i = n - 2; i >= 0; i--) {
			prev.performClick();
			assertEquals(ids.get(i).intValue(), shownId(root));
		}
		assertEquals(R.drawable.map_left_hui, bg(prev));

		// Prev on the first vehicle stays there.
		prev.performClick();
		assertEquals(ids.get(0).intValue(), shownId(root));
		assertEquals(R.drawable.map_left_hui, bg(prev));
		for (int i = 1; i < n; i++) {
			next.performClick();
			assertEquals(ids.get(i).intValue(), shownId(root));
			// In the middle both arrows show their normal drawables; the last step is checked
			// after the loop.
			if (i < n - 1) {
				assertEquals(R.drawable.map_left, bg(prev));
				assertEquals(R.drawable.map_right, bg(next));
			}
		}
		assertEquals(R.drawable.map_right_hui, bg(next));
		for (int i = n - 2; i >= 0; i--) {
			prev.performClick();
			assertEquals(ids.get(i).intValue(), shownId(root));
		}
		assertEquals(R.drawable.map_left_hui, bg(prev));
		assertEquals(R.drawable.map_right, bg(next));

		// the bar hides 3 s after the last use
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, bar.getVisibility());

		// a shake, delivered as the accelerometer reports it, selects the next vehicle and vibrates
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 30f, 5f, 9.8f })
				.setTimestamp(System.nanoTime()).build());
		idle();
		assertEquals(ids.get(1).intValue(), shownId(root));
		Vibrator vib = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 500, 200, 500, 200 }, shadowOf(vib).getPattern());
		// The info window follows the newly selected vehicle.
		assertEquals("info window s" + ids.get(1), infoWindow(root).getContentDescription());
	}
}
