/*
 * Checks how the monitor fragment reacts to its own controls and to what the root activity and
 * group tab hand it. The cases are the map type tabs, the my-position and device buttons, and GPS
 * fixes moving the shared position marker. The settings screen's result, group tab taps, the hint
 * bar and the SIM flow rows are checked too. Each test starts with loadedWithLabels and reads the
 * map through the fragment's mapView and the shared EXData tables. Settings results are delivered
 * to the root by hand with closeWith, because Robolectric does not hand a finished activity's
 * result to its caller by itself.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import platform.PlatformServer;

/** The monitor's map tabs, position buttons and fixes, SIM flow, and what the root and group tab hand it. */
public class MonitorRootTest extends AppTestBase {

	/** Taps a settings button that closes the screen and hands its result to the root. */
	private static void closeWith(EXRootActivity root, EXSheZhiActivity set, int button) {
		// The button sets the result and closes the screen; its code and intent are then read from
		// the shadow and delivered to the root as if the system had returned them.
		set.findViewById(button).performClick();
		shadowOf(root).receiveResult(new Intent(root, EXSheZhiActivity.class), shadowOf(set).getResultCode(),
				shadowOf(set).getResultIntent());
		// Idling lets the root handle the result on the main looper before anything is asserted.
		idle();
	}

	private static void assertMap(AMap map, int type, boolean traffic) {
		assertEquals(type, map.getMapType());
		assertEquals(traffic, map.isTrafficEnabled());
	}

	/** The position marker: the monitor keeps one for all its instances (a static field), read here. */
	private static Marker centreMarker() throws Exception {
		// The field is private and static, so it is read by reflection with a null instance.
		Field f = EXTabJianKongFm.class.getDeclaredField("centermarker");
		f.setAccessible(true);
		return (Marker) f.get(null);
	}

	@Test
	public void mapTabsSwitchTheMap() {
		EXRootActivity root = loadedWithLabels(null);
		View monitor = root.jiankongFm.getView();
		AMap map = root.jiankongFm.mapView.getMap();
		monitor.findViewById(R.id.tabweixing).performClick();
		assertMap(map, AMap.MAP_TYPE_SATELLITE, false);
		assertTrue(monitor.findViewById(R.id.tabweixing).isSelected());
		monitor.findViewById(R.id.tablukuang).performClick();
		assertMap(map, AMap.MAP_TYPE_NORMAL, true);
		assertFalse(monitor.findViewById(R.id.tabweixing).isSelected());
		monitor.findViewById(R.id.tabmap).performClick();
		assertMap(map, AMap.MAP_TYPE_NORMAL, false);
	}

	@Test
	public void myPositionAndDeviceButtonsCentreTheMapAndDeviceSendsUdp() {
		EXRootActivity root = loadedWithLabels(null);
		View monitor = root.jiankongFm.getView();
		AMap map = root.jiankongFm.mapView.getMap();
		// A fake fix gives a current position, which the my-position button centres the camera on.
		gpsFix(36.70, 117.10);
		monitor.findViewById(R.id.bt_dangqian).performClick();
		assertEquals(new LatLng(36.70, 117.10), map.getCameraPosition().target);

		// Clearing first means the later wait can only be met by the packet this tap sends.
		PlatformServer.udpReceived.clear();
		Vehicle vhc = root.jiankongFm.selectVehicle;
		monitor.findViewById(R.id.bt_shebei).performClick();
		idle();
		assertEquals(EXData.shebei_marker_map.get("" + vhc.getId()).getPosition(), map.getCameraPosition().target);
		assertEquals(vhc.getName(), text(infoWindow(root), R.id.iw_name));
		// The device button also sends a UDP data command carrying the selected vehicle's id.
		waitFor(() -> PlatformServer.udpReceived.contains("*EXCMD,DATA,008," + vhc.getId() + "#"));
	}

	@Test
	public void gpsFixesMoveTheCentreMarker() throws Exception {
		loadedWithLabels(null);
		gpsFix(36.61, 117.02);
		// Each fix must update both the stored current position and the shared position marker.
		assertEquals(new LatLng(36.61, 117.02), EXData.dangqianLatLng);
		assertEquals(new LatLng(36.61, 117.02), centreMarker().getPosition());
		gpsFix(36.62, 117.03);
		assertEquals(new LatLng(36.62, 117.03), EXData.dangqianLatLng);
		assertEquals(new LatLng(36.62, 117.03), centreMarker().getPosition());
	}

	@Test
	public void settingsResultRedrawsTheMonitor() {
		EXRootActivity root = loadedWithLabels(null);
		String id = "" + EXData.shebeiId_list.get(0);
		Marker before = EXData.shebei_marker_map.get(id);
		// The icon height with the name drawn is kept to compare with after names are hidden.
		int named = before.getIcon().getBitmap().getHeight();

		// 10000 on the traffic map: names hidden → the map is cleared and every vehicle redrawn
		// without its name; the map stays the traffic map
		EXSheZhiActivity set = settings(root);
		set.findViewById(R.id.maplukuang).performClick();
		set.findViewById(R.id.hiddenVhcNameBtn).performClick();
		closeWith(root, set, R.id.ex_shezhi_backBtn);
		// Waits until the vehicle's marker is a new object and every vehicle has a marker again,
		// which marks the end of the redraw.
		waitFor(() -> EXData.shebei_marker_map.get(id) != before && titles("s").size() == EXData.shebei_map.size());
		assertTrue(before.isRemoved());
		// A shorter icon shows the name is no longer drawn into it.
		assertTrue(EXData.shebei_marker_map.get(id).getIcon().getBitmap().getHeight() < named);
		assertMap(root.jiankongFm.mapView.getMap(), AMap.MAP_TYPE_NORMAL, true);
	}

	@Test
	public void groupTabTapsShowVehicleOrLabelOnTheMonitor() {
		EXRootActivity root = loadedWithLabels(null);
		ExpandableListView list = (ExpandableListView) root.fenzuFm.getView().findViewById(R.id.fenzu_list);
		// Label groups follow the vehicle groups, so the first label group's index equals the
		// number of vehicle groups.
		int vehicleGroups = EXData.shebei_tree_data.size();
		root.findViewById(R.id.root_tab_fenzu).performClick();
		idle();
		// Opening the group tab hides the monitor.
		assertTrue(root.jiankongFm.isHidden());
		assertEquals(vehicleGroups + EXData.biaozhu_tree_data.size(), list.getExpandableListAdapter().getGroupCount());

		// Group 0, child 1 is a vehicle row whose text is the vehicle's name.
		String name = childText(list, 0, 1);
		tapChild(list, 0, 1);
		assertFalse(root.jiankongFm.isHidden());
		assertTrue(root.fenzuFm.isHidden());
		assertEquals(name, root.jiankongFm.selectVehicle.getName());
		assertEquals(name, text(infoWindow(root), R.id.iw_name));

		root.findViewById(R.id.root_tab_fenzu).performClick();
		idle();
		String labelName = childText(list, vehicleGroups, 0);
		tapChild(list, vehicleGroups, 0);
		assertFalse(root.jiankongFm.isHidden());
		MapMarker label = null;
		// Picks the label whose name matches the tapped row; if names repeat, the last match wins.
		for (MapMarker m : EXData.biaozhu_map.values()) {
			label = labelName.equals(m.getName()) ? m : label;
		}
		assertEquals("info window m" + label.getId(), infoWindow(root).getContentDescription());
		String shown = text(infoWindow(root), R.id.marker_message);
		assertTrue(shown, shown.contains(labelName));
		// The camera centres on the label's own coordinates.
		assertEquals(new LatLng(label.getLat(), label.getLng()),
				root.jiankongFm.mapView.getMap().getCameraPosition().target);
	}

	private static String childText(ExpandableListView list, int group, int child) {
		return text(list.getExpandableListAdapter().getChildView(group, child, false, null, list), android.R.id.text1);
	}

	@Test
	public void hintBarFollowsTheIconSettingOnResume() {
		EXRootActivity root = loadedWithLabels(null);
		ActivityController<EXRootActivity> c = controller(root);
		View tishi = root.jiankongFm.getView().findViewById(R.id.tishi);
		assertEquals(View.VISIBLE, tishi.getVisibility());
		int[] buttons = { R.id.hidetubiaoBtn, R.id.showtubiaoBtn };
		int[] shown = { View.GONE, View.VISIBLE };
		// Each pass opens settings and pauses the root as it would be behind that screen. It taps
		// the hide icon button, then on the next pass the show button, hands back the result and
		// resumes, so the bar is checked after onResume.
		for (int i = 0; i < 2; i++) {
			EXSheZhiActivity set = settings(root);
			c.pause();
			set.findViewById(buttons[i]).performClick();
			closeWith(root, set, R.id.ex_shezhi_backBtn);
			c.resume();
			assertEquals(shown[i], tishi.getVisibility());
		}
	}

	@Test
	public void infoWindowShowsTheSimFlowFromTheCardService() {
		EXRootActivity root = loadedWithLabels(null);
		tapMarker(root, "s" + EXData.shebeiId_list.get(0)); // its card: 1048576 KB, 314572 KB used
		View w = infoWindow(root);
		TextView flow = (TextView) w.findViewById(R.id.iw_wulianka);
		// The expected figures match 314572 KB and 1048576 KB each divided by 1024 with the
		// fraction dropped, 307 and 1024, and 1024 − 307 = 717.
		String used = root.getString(R.string.yiyong) + ":307.0M  " + root.getString(R.string.shengyu) + ":717.0M  "
				+ root.getString(R.string.guoqi) + ":";
		// Only the prefix is compared; what follows the last label is not checked.
		waitFor(() -> flow.getText().toString().startsWith(used));
		assertEquals(View.VISIBLE, flow.getVisibility());
		assertEquals(View.VISIBLE, w.findViewById(R.id.iw_liuliang).getVisibility());

		// the seed's 10006 has a card the service does not know: the flow rows are hidden
		tapMarker(root, "s10006");
		View w2 = infoWindow(root);
		// The card lookup answers asynchronously, so the test waits for the rows to be hidden.
		waitFor(() -> w2.findViewById(R.id.iw_wulianka).getVisibility() == View.GONE);
		assertEquals(View.GONE, w2.findViewById(R.id.iw_liuliang).getVisibility());
	}
}
