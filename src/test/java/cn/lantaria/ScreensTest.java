/*
 * Opens the screens the monitor starts from the info window or a map long press, built from the
 * exact intent the root handed over, and checks what they show and send. openVehicle signs in,
 * taps a vehicle marker and drains pending work so that its info window is ready. shown gathers
 * every TextView's text after a layout pass. The vehicle update test changes server data and
 * restores it in finally so that later tests keep the seed.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.shandong318.monitor.R;
import platform.PlatformServer;

/**
 * Screens the monitor opens, driven on the intent it hands them. Covered elsewhere: the label
 * add screen's saved result (LabelFenceTest), photos 10002 and the OBD view (InfoWindowTest), the
 * vehicle picker's result 1 (StatisticsTest), the bubble and alarm screens (SettingsTest).
 */
public class ScreensTest extends AppTestBase {

	/** Signs in and opens the info window of that vehicle by tapping its marker. */
	private EXRootActivity openVehicle(Intent extras, String id) {
		EXRootActivity root = loaded(extras);
		tapMarker(root, "s" + id);
		// Draining after the tap lets the info window settle before its buttons are tapped.
		drain(root);
		return root;
	}

	/** Every text of the screen's visible views, after a layout pass. */
	private static String shown(Activity a) {
		// Lays the screen out at 720 by 2560 first so that the views are measured before their
		// texts are gathered.
		layout(a, 720, 2560);
		StringBuilder s = new StringBuilder();
		for (TextView t : views(a.getWindow().getDecorView(), TextView.class)) {
			// Texts are joined with a bar, so a label and its value can be matched as neighbours,
			// as the detail test does.
			s.append(t.getText()).append('|');
		}
		return s.toString();
	}

	@Test
	public void labelAddScreenShowsErrors() {
		EXRootActivity root = loaded(null);
		// More than one label group must exist, since spinner entry 1 is picked later.
		waitFor(() -> EXData.biaozhu_tree_data.size() > 1);
		// A long press on the map offers a new label; its confirm button starts the add screen for
		// a result.
		root.jiankongFm.mapView.performLongClick();
		idle();
		tapInWindow(root, R.id.button_queren);
		Intent handed = shadowOf(root).getNextStartedActivityForResult().intent;
		EXMarkerAddActivity add = open(EXMarkerAddActivity.class, handed);
		assertEquals(handed.getStringExtra("str_latlng"), ((TextView) add.findViewById(R.id.marker_latlng)).getText().toString());
		add.findViewById(R.id.marker_save).performClick();
		// Saving with no name toasts and keeps the screen.
		assertEquals(add.getString(R.string.contract_marker_noname), toast());
		((EditText) add.findViewById(R.id.marker_name)).setText("公共点");
		((Spinner) add.findViewById(R.id.marker_group)).setSelection(1); // 公共标注: no operate right
		add.findViewById(R.id.marker_save).performClick();
		// Group 1 gives no right to operate, so the server's refusal is awaited and the screen
		// must stay open.
		waitFor(() -> add.getString(R.string.wuquanxian).equals(toast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void vehicleUpdateChangesTheVehicle() throws Exception {
		EXData.isvip = 1;
		EXRootActivity root = openVehicle(new Intent().putExtra("utype", 0).putExtra("powers", "103000"), "10006");
		String mobile = EXData.shebei_map.get("10006").getMobile();
		tapInWindow(root, R.id.button_guanli);
		DanVehicleUpdateActivity up = open(DanVehicleUpdateActivity.class, started(root));
		try {
			EditText plate = (EditText) up.findViewById(R.id.vu_plate);
			assertEquals("鲁A10006", plate.getText().toString());
			plate.setText("鲁A16666");
			((EditText) up.findViewById(R.id.vu_owner)).setText("周强");
			up.findViewById(R.id.vu_save).performClick();
			// The screen closing marks a finished save.
			waitFor(up::isFinishing);
			assertEquals("鲁A16666", EXData.shebei_map.get("10006").getName());
			assertEquals("周强", EXData.shebei_map.get("10006").getOwner());
			assertTrue(EXData.updateChePai);
			// The server's own copy is read back to show the change was saved there and not only
			// locally.
			JSONObject v = nbapi("method", "loadVehiclesInVehicle", "vid", "10006").getJSONArray("data").getJSONObject(0);
			assertEquals("鲁A16666", v.getString("name"));
			assertEquals(mobile, v.getString("mobile")); // the SIM number was left empty: kept
		} finally {
			// Restores the seed plate and an empty owner even if an assertion failed.
			nbapi("method", "updateVehicle", "vid", "10006", "name", "鲁A10006", "owner", "");
		}
	}

	@Test
	public void commandIsSentToTheServer() {
		EXRootActivity root = openVehicle(null, "10001");
		tapInWindow(root, R.id.button_mingling);
		OrderViewActivty order = open(OrderViewActivty.class, shadowOf(root).getNextStartedActivityForResult().intent);
		ViewGroup rows = (ViewGroup) order.findViewById(R.id.order_list);
		assertEquals(2, rows.getChildCount()); // the commands of mobileId 251
		View item = row(rows, "设置里程");
		((EditText) ((ViewGroup) item.findViewById(R.id.order_params)).getChildAt(0)).setText("18300.5");
		// The count before sending marks where this command's record will land.
		int sent = PlatformServer.sentCommands.size();
		item.findViewById(R.id.order_send).performClick();
		// Waits for both the server's record and the success toast naming the command.
		waitFor(() -> PlatformServer.sentCommands.size() > sent && toast() != null
				&& toast().equals(order.getString(R.string.contract_order_ok, "设置里程")));
		String cmd = PlatformServer.sentCommands.get(sent);
		// The JSON sent must name vehicle 10001, command 302 and the typed value as a string.
		assertTrue(cmd, cmd.contains("\"vid\":10001") && cmd.contains("\"cmd\":302") && cmd.contains("\"params\":\"18300.5\""));
	}

	@Test
	public void detailScreenShowsTheHandedVehicle() {
		EXRootActivity root = openVehicle(null, "10001");
		tapInWindow(root, R.id.button_xiangxi);
		VhcDetailActivity d = open(VhcDetailActivity.class, shadowOf(root).getNextStartedActivityForResult().intent);
		String s = shown(d);
		// The owner's value must come right after the owner label.
		assertTrue(s, s.contains("鲁A10001") && s.contains(d.getString(R.string.plain_owner) + "|王建国|")
				&& s.contains("13905310001"));
	}

	/** The row of a LinearLayout list that shows that text. */
	private static View row(ViewGroup list, String text) {
		// Checks every TextView in each row; the first row with an exact text match is returned,
		// and no match fails the test.
		for (int i = 0; i < list.getChildCount(); i++) {
			for (TextView t : views(list.getChildAt(i), TextView.class)) {
				if (text.contentEquals(t.getText())) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row " + text);
	}
}
