/*
 * Signs in against the test platform and checks what the monitor builds from its answers. Markers
 * must stand at position plus offset, and the group tab must show its rows. The expiry notice and
 * its single stored message, the command table, labels, and the full and single refresh paths are
 * checked too. Each test starts from loaded or signIn and waits for asynchronous answers with
 * waitFor before reading the shared EXData and UtilData tables. Markers are looked up by key: s
 * plus the id for a vehicle, m plus the id for a label.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;
import cn.shandong318.monitor.R;
import com.amap.api.maps.model.LatLng;

/** Sign-in and load by kind, expiry notice, commands, labels, refresh, single refresh, search. */
public class MonitorLoadTest extends AppTestBase {

	/**
	 * Compares to within 1e-5 degrees, since shown positions are sums of doubles and need not
	 * match exactly.
	 */
	private static void assertAt(double lat, double lng, LatLng p) {
		assertEquals(lat, p.latitude, 1e-5);
		assertEquals(lng, p.longitude, 1e-5);
	}

	/** A vehicle's marker stands at its reported position plus the offsets. */
	private static void assertShownAt(Vehicle v, LatLng p) {
		assertAt(v.getLat() + v.getLat_xz(), v.getLng() + v.getLng_xz(), p);
	}

	private static ExpandableListView tabList(EXRootActivity root) {
		return (ExpandableListView) root.fenzuFm.getView().findViewById(R.id.fenzu_list);
	}

	/** The texts the group tab shows: each group row followed by its child rows. */
	private static List<String> groupTab(EXRootActivity root) {
		// Rows are built straight from the adapter with no convertView, so children are read
		// whether or not their group is expanded.
		ExpandableListView list = tabList(root);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			out.add(text(a.getGroupView(g, true, null, list), android.R.id.text1));
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				out.add(text(a.getChildView(g, c, false, null, list), android.R.id.text1));
			}
		}
		return out;
	}

	@Test
	public void m1SignInKind0LoadsTreeOntoMapAndGroupTab() {
		EXRootActivity root = loaded(null);
		// The kind-0 tree gives six vehicle markers.
		assertEquals(6, titles("s").size());
		for (Vehicle v : EXData.shebei_map.values()) assertShownAt(v, marker("s" + v.getId()).getPosition());
		// The offline vehicle 10004 keeps its seed position, so its expected spot is that position
		// with both offsets added, written out.
		assertAt(36.6756 + 0.00121, 117.0521 + 0.00582, marker("s10004").getPosition()); // offline: seed position
		// The first vehicle, 10001, starts selected, and its plate becomes the search box's hint.
		assertEquals(10001, root.jiankongFm.selectVehicle.getId().intValue());
		assertEquals("鲁A10001", root.jiankongFm.sousuoTxt.getHint().toString());
		List<String> tab = groupTab(root);
		// Group rows carry two counts in brackets: 3 of 3 for the first group and 1 of 3 for the
		// second.
		assertTrue(tab.toString(), tab.contains("济南一队 (3/3)"));
		assertTrue(tab.toString(), tab.contains("济南二队 (1/3)"));
		assertTrue(tab.toString(), tab.contains("鲁A10005"));
	}

	@Test
	public void m1WrongKeyLeavesMapEmptyAndClosesDialog() {
		signIn(null, UID, "wrongkey");
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closing shows the failed answer was handled; only then is the
		// emptiness checked.
		waitFor(() -> !loading.isShowing());
		assertTrue(titles("s").isEmpty());
		assertTrue(EXData.shebei_map.isEmpty());
	}

	@Test
	public void m1TrialKindMinus1LoadsExperienceWithoutCommands() {
		EXRootActivity root = loaded(new Intent().putExtra("kind", -1));
		assertEquals(titles("s").toString(), 2, titles("s").size());
		assertShownAt(EXData.shebei_map.get("20002"), marker("s20002").getPosition());
		assertEquals("体验车一", root.jiankongFm.sousuoTxt.getHint().toString());
		assertTrue(groupTab(root).contains("体验车辆 (2/2)"));
		assertTrue(UtilData.order_show.isEmpty()); // commands only for kind >= 0
	}

	@Test
	public void m1VehicleKind1LoadsItsOwnVehicleByVid() {
		EXRootActivity root = signIn(new Intent().putExtra("kind", 1).putExtra("vid", 10003), "0", "vk10003");
		// Both the marker for 10003 and a selection must exist before reading, as the tree answer
		// arrives asynchronously.
		waitFor(() -> EXData.shebei_marker_map.containsKey("10003") && root.jiankongFm.selectVehicle != null);
		assertEquals(titles("s").toString(), 1, titles("s").size());
		assertShownAt(EXData.shebei_map.get("10003"), marker("s10003").getPosition());
		assertEquals("鲁A10003", root.jiankongFm.tv_title.getText().toString());
		// A vehicle account shows its plate as a title in place of the search box.
		assertTrue(root.jiankongFm.tv_title.isShown());
		assertFalse(root.jiankongFm.sousuoTxt.isShown());
	}

	@Test
	public void m2ExpiryNoticeOncePerSessionWithOneMsgRow() {
		EXRootActivity root = loaded(null);
		NotificationManager nm = (NotificationManager) root.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager snm = shadowOf(nm);
		// Exactly one notification must be posted after the first tree answer.
		waitFor(() -> snm.size() == 1);
		// 10002 has 6 days left; 10004 is 3 days overdue
		String notice = "您有1辆车即将过期,1辆车已经过期";
		assertEquals(notice, shadowOf(snm.getAllNotifications().get(0)).getContentText().toString());
		assertEquals(notice, msgRows(root));
		// a second tree answer in the same session gives no second notice
		nm.cancelAll();
		root.jiankongFm.loadVehicleTreeInUser();
		waitFor(() -> EXData.shebei_tree_data.size() == 4);
		// Running the main looper makes sure any notice the second answer would post has been
		// posted before counting.
		idle();
		assertEquals(0, snm.size());
		assertEquals(notice, msgRows(root));
	}

	/** The content of the single msg.db row with vhcid -1. */
	private static String msgRows(Context c) {
		// Opens the database file directly, read-only, and closes it in finally even when an
		// assertion fails.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("msg.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor cur = db.rawQuery("SELECT content FROM Msgs WHERE vhcid = ?", new String[] { "-1" })) {
			// A second row would mean the notice had been stored twice.
			assertEquals(1, cur.getCount());
			cur.moveToFirst();
			return cur.getString(0);
		} finally {
			db.close();
		}
	}

	@Test
	public void m3CommandsOfTheTreeLandInOrderShow() {
		loaded(null);
		// The tree answer brings seven commands, keyed by command id as a string.
		waitFor(() -> UtilData.order_show.size() == 7);
		Order o = UtilData.order_show.get("102");
		assertEquals(12, o.getMobileId());
		assertEquals(1, o.getParamsCount());
		assertEquals("30", o.getParamsList().get(0).getValue());
		Order cut = UtilData.order_show.get("103");
		assertEquals("123456", cut.getPass());
		assertFalse(cut.getParamsList().get(0).isNeedPwd()); // a password param
	}

	@Test
	public void m4LabelsOnMapAndInGroupTab() {
		EXRootActivity root = loaded(null);
		// Label markers arrive asynchronously, so the test waits for both before reading them.
		waitFor(() -> marker("m4") != null && marker("m5") != null);
		assertAt(36.6756, 117.0294, marker("m4").getPosition());
		assertTrue(marker("m4").getSnippet().contains("大明湖"));
		root.findViewById(R.id.root_tab_fenzu).performClick();
		idle();
		List<String> tab = groupTab(root);
		assertTrue(tab.toString(), tab.contains("公共标注"));
		assertTrue(tab.toString(), tab.contains("遥墙机场"));
	}

	@Test
	public void m5RefreshButtonMovesMarkersAndBroadcastsPosition() {
		EXRootActivity root = loaded(null);
		// The position before the refresh is kept so that the move can be shown afterwards.
		LatLng moving = marker("s10005").getPosition();
		// The adapter object is kept too: a different object after the refresh shows the group tab
		// was rebuilt.
		ExpandableListAdapter tabBefore = tabList(root).getExpandableListAdapter();
		// Clearing the recorded broadcasts leaves only those sent by this refresh.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		root.findViewById(R.id.rightBtn).performClick();
		assertEquals(root.getString(R.string.dataSumbit), ShadowToast.getTextOfLatestToast());
		waitFor(() -> !broadcasts("cn.lantaria.map.daohang").isEmpty());

		assertNotEquals(moving.longitude, marker("s10005").getPosition().longitude, 1e-6);
		assertShownAt(EXData.shebei_map.get("10005"), marker("s10005").getPosition());
		assertTrue(tabBefore != tabList(root).getExpandableListAdapter()); // the group tab was rebuilt
		Vehicle sel = root.jiankongFm.selectVehicle;
		// Both broadcasts must carry the selected vehicle's shown position, its coordinates plus
		// offsets.
		for (String action : new String[] { "cn.lantaria.vhc.jiejing.refresh", "cn.lantaria.map.daohang" }) {
			Intent i = broadcasts(action).get(0);
			assertEquals(sel.getLat() + sel.getLat_xz(), i.getDoubleExtra("lat", 0), 1e-5);
			assertEquals(sel.getLng() + sel.getLng_xz(), i.getDoubleExtra("lng", 0), 1e-5);
		}
	}

	@Test
	public void m6InfoWindowLocationButtonRefreshesOnlyTheSelectedVehicle() {
		EXRootActivity root = loaded(null);
		// Tapping selects 10001 and opens its info window, whose location button is used next.
		tapMarker(root, "s10001");
		LatLng selected = marker("s10001").getPosition();
		LatLng other = marker("s10005").getPosition();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		infoWindow(root).findViewById(R.id.locationBtn).performClick();
		assertEquals(root.getString(R.string.dataSumbit), ShadowToast.getTextOfLatestToast());
		waitFor(() -> !broadcasts("cn.lantaria.map.daohang").isEmpty());
		idle();

		assertTrue(marker("s10001").getPosition().longitude > selected.longitude); // heading east
		assertShownAt(EXData.shebei_map.get("10001"), marker("s10001").getPosition());
		// 10005 is not refreshed by this button, so its marker stays exactly where it was.
		assertEquals(other, marker("s10005").getPosition());
		// The info window still belongs to 10001 after the single refresh.
		assertEquals("info window s10001", infoWindow(root).getContentDescription());
	}

	@Test
	public void m7SearchByGprsPartListsMatchesWithStateAndPicksOne() {
		EXRootActivity root = loaded(null);
		final AutoCompleteTextView box = root.jiankongFm.sousuoTxt;
		// the OS shows the monitor's window and gives it focus; a tap puts the focus in the box
		root.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		controller(root).windowFocusChanged(true);
		box.requestFocus();
		shadowOf(root).setCurrentFocus(box);
		box.setText("8601"); // part of every GPRS number, of no name
		// All six vehicles match, and the popup must be showing before its list is read.
		waitFor(() -> box.isPopupShowing() && box.getAdapter().getCount() == 6);
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		Map<String, String> rows = new HashMap<String, String>();
		// Maps each row's label, the plate with the GPRS number in brackets, to its state text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.put(text(row, R.id.jk_autosearch), text(row, R.id.jk_vhcstate));
		}
		assertEquals(root.getString(R.string.vhcdriving), rows.get("鲁A10001 [860100010001]"));
		assertEquals(root.getString(R.string.vhcoff), rows.get("鲁A10004 [860100010004]"));
		assertEquals(root.getString(R.string.vhcalarm), rows.get("鲁A10005 [860100010005]"));

		// A longer part of the number leaves one match, 10005.
		box.setText("0100010005");
		waitFor(() -> box.isPopupShowing() && box.getAdapter().getCount() == 1);
		list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();

		assertEquals(10005, root.jiankongFm.selectVehicle.getId().intValue());
		assertEquals("鲁A10005", box.getHint().toString());
		// Picking a row empties the box and moves the plate into its hint.
		assertEquals("", box.getText().toString());
		// The camera centres on the picked vehicle's marker.
		assertEquals(marker("s10005").getPosition(), EXData.aMap.getCameraPosition().target);
		assertEquals("info window s10005", infoWindow(root).getContentDescription());
	}
}
