package cn.lantaria;

import static cn.lantaria.LabelFenceTest.drain;
import static cn.lantaria.LabelFenceTest.markerView;
import static cn.lantaria.LabelFenceTest.nbapi;
import static cn.lantaria.LabelFenceTest.tapInWindow;
import static cn.lantaria.LabelFenceTest.toast;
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
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.shandong318.monitor.R;
import platform.PlatformServer;

/**
 * O1: screens the monitor opens, driven on the intent it hands them. Covered elsewhere: the label
 * add screen's saved result (LabelFenceTest), photos 10002 and the OBD view (InfoWindowTest), the
 * vehicle picker's result 1 (StatisticsTest A3), the bubble and alarm screens (SettingsTest S8).
 */
public class ScreensTest extends AppTestBase {

	@Override
	protected EXRootActivity signIn(Intent extras, String uid, String key) {
		return LabelFenceTest.open(started(typeLogin(extras, PlatformServer.HOST, uid, key)));
	}

	@After
	public void close() {
		LabelFenceTest.closeOpened();
	}

	/** Signs in and opens the info window of that vehicle by tapping its marker. */
	private EXRootActivity openVehicle(Intent extras, String id) {
		EXRootActivity root = extras == null ? signInLoaded() : signIn(extras, UID, KEY);
		waitFor(() -> EXData.shebei_marker_map.containsKey(id));
		markerView(root, "s" + id).performClick();
		idle();
		drain(root);
		return root;
	}

	/** Every text of the screen's visible views, after a layout pass. */
	private static String shown(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 2560);
		StringBuilder s = new StringBuilder();
		for (TextView t : views(decor, TextView.class)) {
			s.append(t.getText()).append('|');
		}
		return s.toString();
	}

	@Test
	public void labelAddScreenShowsErrors() {
		EXRootActivity root = signInLoaded();
		waitFor(() -> EXData.biaozhu_tree_data.size() > 1);
		LabelFenceTest.map(root).performLongClick();
		idle();
		tapInWindow(root, R.id.button_queren);
		Intent handed = shadowOf(root).getNextStartedActivityForResult().intent;
		EXMarkerAddActivity add = Robolectric.buildActivity(EXMarkerAddActivity.class, handed).setup().get();
		assertEquals(handed.getStringExtra("str_latlng"), ((TextView) add.findViewById(R.id.marker_latlng)).getText().toString());
		add.findViewById(R.id.marker_save).performClick();
		assertEquals(add.getString(R.string.contract_marker_noname), toast());
		((EditText) add.findViewById(R.id.marker_name)).setText("公共点");
		((Spinner) add.findViewById(R.id.marker_group)).setSelection(1); // 公共标注: no operate right
		add.findViewById(R.id.marker_save).performClick();
		waitFor(() -> add.getString(R.string.wuquanxian).equals(toast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void vehicleUpdateChangesTheVehicle() throws Exception {
		EXData.isvip = 1;
		EXRootActivity root = openVehicle(new Intent().putExtra("utype", 0).putExtra("powers", "103000"), "10006");
		String mobile = EXData.shebei_map.get("10006").getMobile();
		tapInWindow(root, R.id.button_guanli);
		DanVehicleUpdateActivity up = Robolectric.buildActivity(DanVehicleUpdateActivity.class, started(root)).setup().get();
		try {
			EditText plate = (EditText) up.findViewById(R.id.vu_plate);
			assertEquals("鲁A10006", plate.getText().toString());
			plate.setText("鲁A16666");
			((EditText) up.findViewById(R.id.vu_owner)).setText("周强");
			up.findViewById(R.id.vu_save).performClick();
			waitFor(up::isFinishing);
			assertEquals("鲁A16666", EXData.shebei_map.get("10006").getName());
			assertEquals("周强", EXData.shebei_map.get("10006").getOwner());
			assertTrue(EXData.updateChePai);
			JSONObject v = nbapi("method", "loadVehiclesInVehicle", "vid", "10006").getJSONArray("data").getJSONObject(0);
			assertEquals("鲁A16666", v.getString("name"));
			assertEquals(mobile, v.getString("mobile")); // the SIM number was left empty: kept
		} finally {
			nbapi("method", "updateVehicle", "vid", "10006", "name", "鲁A10006", "owner", "");
		}
	}

	@Test
	public void commandIsSentToTheServer() {
		EXRootActivity root = openVehicle(null, "10001");
		tapInWindow(root, R.id.button_mingling);
		OrderViewActivty order = Robolectric.buildActivity(OrderViewActivty.class,
				shadowOf(root).getNextStartedActivityForResult().intent).setup().get();
		ViewGroup rows = (ViewGroup) order.findViewById(R.id.order_list);
		assertEquals(2, rows.getChildCount()); // the commands of mobileId 251
		View item = row(rows, "设置里程");
		((EditText) ((ViewGroup) item.findViewById(R.id.order_params)).getChildAt(0)).setText("18300.5");
		int sent = PlatformServer.sentCommands.size();
		item.findViewById(R.id.order_send).performClick();
		waitFor(() -> PlatformServer.sentCommands.size() > sent && toast() != null
				&& toast().equals(order.getString(R.string.contract_order_ok, "设置里程")));
		String cmd = PlatformServer.sentCommands.get(sent);
		assertTrue(cmd, cmd.contains("\"vid\":10001") && cmd.contains("\"cmd\":302") && cmd.contains("\"params\":\"18300.5\""));
	}

	@Test
	public void detailScreenShowsTheHandedVehicle() {
		EXRootActivity root = openVehicle(null, "10001");
		tapInWindow(root, R.id.button_xiangxi);
		VhcDetailActivity d = Robolectric.buildActivity(VhcDetailActivity.class,
				shadowOf(root).getNextStartedActivityForResult().intent).setup().get();
		String s = shown(d);
		assertTrue(s, s.contains("鲁A10001") && s.contains(d.getString(R.string.plain_owner) + "|王建国|")
				&& s.contains("13905310001"));
	}

	/** The row of a LinearLayout list that shows that text. */
	private static View row(ViewGroup list, String text) {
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
