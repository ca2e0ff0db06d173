/*
 * Drives the info window that opens when a vehicle marker is tapped on the monitor screen. Each
 * test signs in with a chosen user type and permission codes, taps a seed vehicle's marker, clicks
 * window buttons, and then inspects the intent started, the toast shown or the map state changed.
 * The assertions read back the seed vehicles' names, phones, ids and coordinates. EXData's static
 * fields isvip and dangqianLatLng are set directly, or through gpsFix, to switch paid-account and
 * location-fix behaviour.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.pojo.VhcPhoto;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;

/** The buttons of a vehicle's info window on the monitor. */
public class InfoWindowTest extends AppTestBase {

	/** Signs in as the seed user with the given user type and permission codes; video and SIM shown. */
	private EXRootActivity signInAs(int utype, String powers) {
		return loaded(new Intent().putExtra("utype", utype).putExtra("powers", powers).putExtra("shipinValue", 0)
				.putExtra("simValue", 0));
	}

	/** Taps the vehicle's marker view and returns its open info window. */
	private static View openWindow(EXRootActivity root, int vid) {
		// Vehicle marker views are keyed by "s" plus the id; the name check confirms that the
		// window belongs to that vehicle.
		tapMarker(root, "s" + vid);
		View w = infoWindow(root);
		assertEquals(EXData.shebei_map.get("" + vid).getName(), text(w, R.id.iw_name));
		return w;
	}

	private static void tap(View window, int id) {
		View b = window.findViewById(id);
		// performClick fires even on a hidden view, so visibility is asserted first, or a hidden
		// button would pass unnoticed.
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		// Runs pending main-thread work so that the click's effects can be seen by the assertions.
		idle();
	}

	/** Taps the button and returns the intent of the screen it started, which must be of that class. */
	private static Intent opens(EXRootActivity root, View w, int id, String screen) {
		tap(w, id);
		Intent i = started(root);
		assertEquals(screen, i.getComponent().getClassName());
		return i;
	}

	@Test
	public void buttonsOpenTheirScreensWithTheVehicle() {
		// Vehicle 10002 is checked below against mobileId 12, GPRS 860100010002, phone 13905310002
		// and latitude 36.6624.
		EXRootActivity root = signInAs(0, "103000");
		View w = openWindow(root, 10002);

		opens(root, w, R.id.bubblebtn, "cn.lantaria.activity.BubbleAcitivty");
		Intent i = opens(root, w, R.id.button_xiangxi, "cn.lantaria.activity.VhcDetailActivity");
		assertEquals("鲁A10002", ((cn.lantaria.pojo.Vehicle) i.getSerializableExtra("vehicle")).getName());
		i = opens(root, w, R.id.button_guiji, "cn.lantaria.activity.EXGuiJiActivity");
		assertEquals(10002, i.getIntExtra("id", 0));
		assertEquals("鲁A10002", i.getStringExtra("name"));
		i = opens(root, w, R.id.button_mingling, "cn.lantaria.data.OrderViewActivty");
		assertEquals(12, i.getIntExtra("vhc_mobileId", 0));
		assertEquals("860100010002", i.getStringExtra("vhc_gprs"));
		assertEquals(36.6624, i.getDoubleExtra("vhc_lat", 0), 1e-4);
		i = opens(root, w, R.id.button_shipin, "cn.lantaria.activity.ShiPinActivity");
		assertEquals("860100010002", i.getStringExtra("vehiclegprs"));
		i = opens(root, w, R.id.button_jiejing, "cn.lantaria.activity.BaiDuJieJingActivity");
		// Street view gets the corrected position: raw value plus lat_xz 0.00121 and lng_xz
		// 0.00582, for example 36.6624 + 0.00121 = 36.66361 and 117.0187 + 0.00582 = 117.02452.
		assertEquals(36.6624f + 0.00121f, i.getFloatExtra("lat", 0), 1e-4);
		assertEquals(117.0187f + 0.00582f, i.getFloatExtra("lng", 0), 1e-4);
		// Calling starts ACTION_CALL with a tel: URI built from the vehicle's phone, so the check
		// is on the action, not on a class.
		tap(w, R.id.button_hujiao);
		i = started(root);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:13905310002", i.getDataString());
		i = opens(root, w, R.id.button_shezhi, "cn.lantaria.activity.SheZhiQiPaoActivity");
		assertNotNull(i.getSerializableExtra("userSetting"));
		// utype 0 opens SIM selection without a permission code
		opens(root, w, R.id.button_simka, "cn.lantaria.activity.SimSelectActivity");
		// vehicle management: only for a paid account, then by permission code
		tap(w, R.id.button_guanli);
		// Before isvip is set to 1, the management button only shows a toast and starts nothing.
		assertEquals(root.getString(R.string.wupower), toast());
		assertNull(started(root));
		EXData.isvip = 1;
		// Once isvip is 1, this sign-in's codes let the button open management, with the owner's
		// name and phone as extras.
		i = opens(root, w, R.id.button_guanli, "cn.lantaria.manage.DanVehicleUpdateActivity");
		assertEquals("李红", i.getStringExtra("name"));
		assertEquals("13905310002", i.getStringExtra("phone"));
		assertEquals(10002, i.getIntExtra("vhcId", 0));
		// more: the function menu titled with the vehicle's name
		tap(w, R.id.button_gengduo);
		// The menu header sits in the monitor fragment's view, not in the info window.
		TextView head = root.jiankongFm.getView().findViewById(R.id.ex_gongneng);
		assertTrue(head.isShown());
		assertEquals(root.getString(R.string.ex_jiankong_gongneng) + "(鲁A10002)", head.getText().toString());
	}

	@Test
	public void photoPickedInTheGalleryShowsOnTheMap() {
		EXRootActivity root = signInAs(0, "");
		// The gallery is started for a result with request code 10002; Robolectric does not launch
		// it, so the photos screen is opened by hand with that intent.
		tap(openWindow(root, 10001), R.id.button_tuku);
		ShadowActivity.IntentForResult r = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(10002, r.requestCode);
		VhcPhotosActivity photos = open(VhcPhotosActivity.class, r.intent);
		ListView list = photos.findViewById(R.id.plain_list);
		// The list loads asynchronously; vehicle 10001 is expected to have three photos.
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Picking the first item sets the photos screen's result, which is then passed back to the
		// root the way the OS would.
		Intent data = shadowOf(photos).getResultIntent();
		assertEquals(10002, shadowOf(photos).getResultCode());
		shadowOf(root).receiveResult(r.intent, 10002, data);
		idle();
		VhcPhoto vp = (VhcPhoto) data.getSerializableExtra("vhcPhoto");
		Marker shown = null;
		// Photo markers are titled "z&" plus the vehicle id; only the one whose window is open
		// counts.
		for (Marker m : EXData.aMap.getMarkers()) {
			if (m.getTitle().equals("z&10001") && m.isInfoWindowShown()) {
				shown = m;
			}
		}
		assertNotNull(shown);
		assertEquals(vp.getLat(), shown.getPosition().latitude, 1e-6);
		// The camera moves to the photo's position, and the window shows the photo's time.
		assertEquals(vp.getLat(), EXData.aMap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(vp.getTime(), text(infoWindow(root), R.id.marker_message));
	}

	@Test
	public void obdOpensTheScreenOfItsType() {
		EXRootActivity root = signInAs(0, "");
		tap(openWindow(root, 10002), R.id.button_obd);
		// The OBD record is fetched in the background before any screen starts, so the test waits
		// for the intent.
		waitFor(() -> shadowOf(root).peekNextStartedActivity() != null);
		Intent i = started(root);
		assertEquals(VhcOBDActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(10002, i.getIntExtra("vhcId", 0));
		// The fetched record is passed on whole as JSON text; the rpm key shows that its content
		// arrived.
		assertTrue(i.getStringExtra("OBDJsonObj").contains("\"rpm\":\"850\""));
		// Vehicle 10005 gets the CAN OBD screen instead, which receives the vehicle's name.
		tap(openWindow(root, 10005), R.id.button_obd);
		waitFor(() -> shadowOf(root).peekNextStartedActivity() != null);
		i = started(root);
		assertEquals(CanOBDActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("鲁A10005", i.getStringExtra("vhcName"));
		// mobileId 251 opens the OBD view, which loads the data itself (type 2 for 10001)
		tap(openWindow(root, 10001), R.id.button_obd);
		// There is no wait here because this screen starts before any fetch.
		i = started(root);
		assertEquals(OBDViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("10001", i.getStringExtra("vhcId"));
		OBDViewActivity view = open(OBDViewActivity.class, i);
		ListView list = view.findViewById(R.id.plain_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The row count equals the number of keys in the record, which is eight for this vehicle.
		assertEquals(8, list.getAdapter().getCount()); // the eight keys of its type-2 record
		// no data and no OBD device: a toast, no screen
		tap(openWindow(root, 10003), R.id.button_obd);
		waitFor(() -> root.getString(R.string.noOBDData).equals(toast()));
		tap(openWindow(root, 10004), R.id.button_obd);
		waitFor(() -> root.getString(R.string.loadVhcOBDFail).equals(toast()));
		assertNull(started(root));
	}

	@Test
	public void refusalsWithoutFixNumberOrPermission() {
		// User type -1 with no permission codes and no gpsFix, so each button here ends in a
		// refusal toast.
		EXRootActivity root = signInAs(-1, "");
		EXData.isvip = 1;
		View w = openWindow(root, 10006);
		// The last navigation parameters are kept so that assertSame can prove no navigation was
		// started.
		AmapNaviParams before = AmapNaviPage.getInstance().getLastParams();
		tap(w, R.id.button_daohang);
		assertEquals("定位中", toast());
		assertSame(before, AmapNaviPage.getInstance().getLastParams());
		// For vehicle 10006 the call button shows the konghaoma message instead of starting
		// ACTION_CALL.
		tap(w, R.id.button_hujiao);
		assertEquals(root.getString(R.string.konghaoma), toast());
		tap(w, R.id.button_simka);
		assertEquals(root.getString(R.string.powersim), toast());
		tap(w, R.id.button_guanli);
		assertEquals(root.getString(R.string.powershebei), toast());
		assertNull(started(root));
	}

	@Test
	public void withAFixNavigationRoutesAndFollowDrawsTheDistance() {
		// User type 10 with codes 991030 reaches the SIM screen, and gpsFix supplies the fix that
		// navigation and following need.
		EXRootActivity root = signInAs(10, "991030");
		gpsFix(36.65, 117.0);
		assertNotNull(EXData.dangqianLatLng);
		View w = openWindow(root, 10002);
		tap(w, R.id.button_simka); // utype 10 with the SIM code
		assertEquals("cn.lantaria.activity.SimSelectActivity", started(root).getComponent().getClassName());

		tap(w, R.id.button_daohang);
		// The route starts at the fix and ends at the vehicle's corrected position, 36.6624 +
		// 0.00121 and 117.0187 + 0.00582.
		AmapNaviParams p = AmapNaviPage.getInstance().getLastParams();
		assertEquals(36.65, p.getStart().getCoordinate().latitude, 1e-9);
		assertEquals(36.6624 + 0.00121, p.getEnd().getCoordinate().latitude, 1e-5);
		assertEquals(117.0187 + 0.00582, p.getEnd().getCoordinate().longitude, 1e-5);

		// Following shows the distance bar, whose text is the straight-line distance in km from
		// the fix to the corrected vehicle position.
		tap(w, R.id.button_zhuizong);
		assertEquals(root.getString(R.string.zhuizongkaiqi), toast());
		View bar = root.jiankongFm.getView().findViewById(R.id.julibtnlinear);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// AMapUtils returns metres, so dividing by 1000 gives km, compared within 0.01.
		float km = AMapUtils.calculateLineDistance(new LatLng(36.65, 117.0),
				new LatLng(36.6624f + 0.00121f, 117.0187f + 0.00582f)) / 1000;
		assertEquals(km, Float.parseFloat(text(root.jiankongFm.getView(), R.id.juli)), 0.01);
		// a refresh of the followed vehicle draws its track lines
		w.findViewById(R.id.locationBtn).performClick();
		waitFor(() -> EXData.aMap.getPolylines().size() >= 1);
		// The follow button is tapped in the window that is open now, not in the earlier w.
		tap(infoWindow(root), R.id.button_zhuizong);
		assertEquals(root.getString(R.string.zhuizongguanbi), toast());
		// Turning following off hides the distance bar, shows the paging bar again and removes
		// every track line.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, root.jiankongFm.getView().findViewById(R.id.shebeifenyebtnlinear).getVisibility());
		assertEquals(0, EXData.aMap.getPolylines().size());
	}
}
