package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.pojo.VhcPhoto;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;

/** M9: the buttons of a vehicle's info window on the monitor. */
public class InfoWindowTest extends AppTestBase {

	/** Signs in as the seed user with the given user type and permission codes; video and SIM shown. */
	private EXRootActivity signInAs(int utype, String powers) {
		Intent extras = new Intent().putExtra("utype", utype).putExtra("powers", powers)
				.putExtra("shipinValue", 0).putExtra("simValue", 0);
		EXRootActivity root = signIn(extras, UID, KEY);
		waitFor(() -> EXData.shebei_marker_map.size() == 6 && root.jiankongFm.selectVehicle != null);
		return root;
	}

	/** Taps the vehicle's marker view and returns its open info window. */
	private static View openWindow(EXRootActivity root, int vid) {
		MapView map = root.jiankongFm.getView().findViewById(R.id.mapView_map);
		for (ImageView v : views(map, ImageView.class)) {
			if (("s" + vid).equals(String.valueOf(v.getContentDescription()))) {
				v.performClick();
				break;
			}
		}
		idle();
		View w = window(root);
		assertEquals(EXData.shebei_map.get("" + vid).getName(), ((TextView) w.findViewById(R.id.iw_name)).getText().toString());
		return w;
	}

	private static View window(EXRootActivity root) {
		return root.jiankongFm.getView().findViewById(R.id.mapView_map).findViewWithTag(MapView.INFO_WINDOW_TAG);
	}

	private static void tap(View window, int id) {
		View b = window.findViewById(id);
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void buttonsOpenTheirScreensWithTheVehicle() {
		EXRootActivity root = signInAs(0, "103000");
		View w = openWindow(root, 10002);

		tap(w, R.id.bubblebtn);
		Intent i = started(root);
		assertEquals("cn.lantaria.activity.BubbleAcitivty", i.getComponent().getClassName());
		tap(w, R.id.button_xiangxi);
		i = started(root);
		assertEquals("cn.lantaria.activity.VhcDetailActivity", i.getComponent().getClassName());
		assertEquals("鲁A10002", ((cn.lantaria.pojo.Vehicle) i.getSerializableExtra("vehicle")).getName());
		tap(w, R.id.button_guiji);
		i = started(root);
		assertEquals("cn.lantaria.activity.EXGuiJiActivity", i.getComponent().getClassName());
		assertEquals(10002, i.getIntExtra("id", 0));
		assertEquals("鲁A10002", i.getStringExtra("name"));
		tap(w, R.id.button_mingling);
		i = started(root);
		assertEquals("cn.lantaria.data.OrderViewActivty", i.getComponent().getClassName());
		assertEquals(12, i.getIntExtra("vhc_mobileId", 0));
		assertEquals("860100010002", i.getStringExtra("vhc_gprs"));
		assertEquals(36.6624, i.getDoubleExtra("vhc_lat", 0), 1e-4);
		tap(w, R.id.button_shipin);
		i = started(root);
		assertEquals("cn.lantaria.activity.ShiPinActivity", i.getComponent().getClassName());
		assertEquals("860100010002", i.getStringExtra("vehiclegprs"));
		tap(w, R.id.button_jiejing);
		i = started(root);
		assertEquals("cn.lantaria.activity.BaiDuJieJingActivity", i.getComponent().getClassName());
		assertEquals(36.6624f + 0.00121f, i.getFloatExtra("lat", 0), 1e-4);
		assertEquals(117.0187f + 0.00582f, i.getFloatExtra("lng", 0), 1e-4);
		tap(w, R.id.button_hujiao);
		i = started(root);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:13905310002", i.getDataString());
		tap(w, R.id.button_shezhi);
		i = started(root);
		assertEquals("cn.lantaria.activity.SheZhiQiPaoActivity", i.getComponent().getClassName());
		assertNotNull(i.getSerializableExtra("userSetting"));
		tap(w, R.id.button_simka); // utype 0 opens SIM selection without a permission code
		i = started(root);
		assertEquals("cn.lantaria.activity.SimSelectActivity", i.getComponent().getClassName());
		// vehicle management: only for a paid account, then by permission code
		tap(w, R.id.button_guanli);
		assertEquals(root.getString(R.string.wupower), toast());
		assertNull(started(root));
		EXData.isvip = 1;
		tap(w, R.id.button_guanli);
		i = started(root);
		assertEquals("cn.lantaria.manage.DanVehicleUpdateActivity", i.getComponent().getClassName());
		assertEquals("李红", i.getStringExtra("name"));
		assertEquals("13905310002", i.getStringExtra("phone"));
		assertEquals(10002, i.getIntExtra("vhcId", 0));
		// more: the function menu titled with the vehicle's name
		tap(w, R.id.button_gengduo);
		TextView head = root.jiankongFm.getView().findViewById(R.id.ex_gongneng);
		assertTrue(head.isShown());
		assertEquals(root.getString(R.string.ex_jiankong_gongneng) + "(鲁A10002)", head.getText().toString());
	}

	@Test
	public void photoPickedInTheGalleryShowsOnTheMap() {
		EXRootActivity root = signInAs(0, "");
		tap(openWindow(root, 10001), R.id.button_tuku);
		ShadowActivity.IntentForResult r = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(10002, r.requestCode);
		VhcPhotosActivity photos = Robolectric.buildActivity(VhcPhotosActivity.class, r.intent).setup().get();
		ListView list = photos.findViewById(R.id.plain_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent data = shadowOf(photos).getResultIntent();
		assertEquals(10002, shadowOf(photos).getResultCode());
		shadowOf(root).receiveResult(r.intent, 10002, data);
		idle();
		VhcPhoto vp = (VhcPhoto) data.getSerializableExtra("vhcPhoto");
		Marker shown = null;
		for (Marker m : EXData.aMap.getMarkers()) {
			if (m.getTitle().equals("z&10001") && m.isInfoWindowShown()) {
				shown = m;
			}
		}
		assertNotNull(shown);
		assertEquals(vp.getLat(), shown.getPosition().latitude, 1e-6);
		assertEquals(vp.getLat(), EXData.aMap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(vp.getTime(), ((TextView) window(root).findViewById(R.id.marker_message)).getText().toString());
	}

	@Test
	public void obdOpensTheScreenOfItsType() {
		EXRootActivity root = signInAs(0, "");
		tap(openWindow(root, 10002), R.id.button_obd);
		waitFor(() -> shadowOf(root).peekNextStartedActivity() != null);
		Intent i = started(root);
		assertEquals(VhcOBDActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(10002, i.getIntExtra("vhcId", 0));
		assertTrue(i.getStringExtra("OBDJsonObj").contains("\"rpm\":\"850\""));
		tap(openWindow(root, 10005), R.id.button_obd);
		waitFor(() -> shadowOf(root).peekNextStartedActivity() != null);
		i = started(root);
		assertEquals(CanOBDActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("鲁A10005", i.getStringExtra("vhcName"));
		// mobileId 251 opens the OBD view, which loads the data itself (type 2 for 10001)
		tap(openWindow(root, 10001), R.id.button_obd);
		i = started(root);
		assertEquals(OBDViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("10001", i.getStringExtra("vhcId"));
		OBDViewActivity view = Robolectric.buildActivity(OBDViewActivity.class, i).setup().get();
		ListView list = view.findViewById(R.id.plain_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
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
		EXRootActivity root = signInAs(-1, "");
		EXData.isvip = 1;
		View w = openWindow(root, 10006);
		AmapNaviParams before = AmapNaviPage.getInstance().getLastParams();
		tap(w, R.id.button_daohang);
		assertEquals("定位中", toast());
		assertSame(before, AmapNaviPage.getInstance().getLastParams());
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
		EXRootActivity root = signInAs(10, "991030");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.65);
		fix.setLongitude(117.0);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) root.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		assertNotNull(EXData.dangqianLatLng);
		View w = openWindow(root, 10002);
		tap(w, R.id.button_simka); // utype 10 with the SIM code
		assertEquals("cn.lantaria.activity.SimSelectActivity", started(root).getComponent().getClassName());

		tap(w, R.id.button_daohang);
		AmapNaviParams p = AmapNaviPage.getInstance().getLastParams();
		assertEquals(36.65, p.getStart().getCoordinate().latitude, 1e-9);
		assertEquals(36.6624 + 0.00121, p.getEnd().getCoordinate().latitude, 1e-5);
		assertEquals(117.0187 + 0.00582, p.getEnd().getCoordinate().longitude, 1e-5);

		tap(w, R.id.button_zhuizong);
		assertEquals(root.getString(R.string.zhuizongkaiqi), toast());
		View bar = root.jiankongFm.getView().findViewById(R.id.julibtnlinear);
		assertEquals(View.VISIBLE, bar.getVisibility());
		float km = AMapUtils.calculateLineDistance(new LatLng(36.65, 117.0),
				new LatLng(36.6624f + 0.00121f, 117.0187f + 0.00582f)) / 1000;
		assertEquals(km, Float.parseFloat(((TextView) root.jiankongFm.getView().findViewById(R.id.juli)).getText().toString()), 0.01);
		// a refresh of the followed vehicle draws its track lines
		w.findViewById(R.id.locationBtn).performClick();
		waitFor(() -> EXData.aMap.getPolylines().size() >= 1);
		tap(window(root), R.id.button_zhuizong);
		assertEquals(root.getString(R.string.zhuizongguanbi), toast());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, root.jiankongFm.getView().findViewById(R.id.shebeifenyebtnlinear).getVisibility());
		assertEquals(0, EXData.aMap.getPolylines().size());
	}
}
