/*
 * Tests the static converters of EXData that turn server JSON into Vehicle, track-point and
 * MapMarker objects, for full records and for records that break at a missing or unparsable key,
 * and checks that ErrorTypeShow maps error codes to string resources. The tests run under
 * Robolectric, so resources and the application context are available. EXData keeps static state
 * such as shebei_map, which the After hook resets after every test.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lantaria.data.EXData;
import cn.lantaria.data.ErrorTypeShow;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;

/** EXData's parsing and version (its clearData: LoginTest, through the sign-in); ErrorTypeShow. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@After
	public void reset() {
		// Runs after every test, because tests here write to shebei_map and construct EXData in
		// another mode, and that static state would otherwise reach the next test.
		EXData.clearData();
	}

	/**
	 * A full vehicle record; org.json accepts the single quotes. It has no acc2 or key field,
	 * which lets the test check the defaults for absent keys.
	 */
	private static final String VHC = "{'id':7,'name':'鲁A7','isOnline':true,'speed':12.5,'lat':36.5,'lat_xz':0.001,"
			+ "'lng':117.0,'lng_xz':0.005,'direct':90,'totalDis':100.5,'gprs':'8607','mobileId':12,'state':'ACC开',"
			+ "'gpstime':'2024-01-02 03:04:05','acc':60,'frameno':'LSV7','owner':'王','phone':'139','icon':1}";

	@Test
	public void d1VehicleWholeBrokenAndUpdatedByKind() throws Exception {
		Group g = new Group();
		g.setId(3);
		g.setName("一队");
		// The group's id and name are copied into the vehicle as gid and gname.
		Vehicle v = EXData.jsonObjToVhc(new JSONObject(VHC), g);
		assertEquals(7, v.getId().intValue());
		assertEquals("鲁A7", v.getName());
		assertTrue(v.isOnline());
		assertEquals(12.5f, v.getSpeed(), 0);
		assertEquals(0.005f, v.getLng_xz(), 0);
		assertEquals(100.5f, v.getTotalDistance(), 0);
		assertEquals(12, v.getMobileId());
		assertEquals(60L, v.getAcc().longValue());
		assertEquals(0L, v.getAcc2().longValue()); // absent
		// An absent key reads as an empty string, not null.
		assertEquals("", v.getKey());
		assertEquals("LSV7", v.getChejiahao());
		assertEquals(3, v.getGid().intValue());
		assertEquals("一队", v.getGname());
		// getAppVersionName reports the version name of the package that Robolectric runs.
		assertEquals("1.0", EXData.getAppVersionName(RuntimeEnvironment.getApplication()));
		// no group: filled only up to the failing step, never null
		Vehicle part = EXData.jsonObjToVhc(new JSONObject(VHC), null);
		assertEquals(7, part.getId().intValue());
		assertNull(part.getName());

		// a refresh answer updates the held vehicle in place; kind 0 keeps its name
		EXData.shebei_map.put("7", v);
		// The update has no gpstime or totalDis and has temp1 but not temp2, so it shows which
		// fields are overwritten and which survive.
		JSONObject upd = new JSONObject("{'id':7,'name':'新名','isOnline':false,'speed':0,'lat':36.6,'lat_xz':0.001,"
				+ "'lng':117.1,'lng_xz':0.005,'direct':180,'state':'离线','temp1':'x'}");
		// assertSame proves that the instance held in shebei_map is returned and changed in place,
		// not a new vehicle.
		assertSame(v, EXData.jsonObjToVhcByKind(upd, 0));
		assertFalse(v.isOnline());
		assertEquals(36.6f, v.getLat(), 0);
		assertEquals(180, v.getDirect().intValue());
		assertEquals("鲁A7", v.getName());
		assertEquals("2024-01-02 03:04:05", v.getGpstime()); // kept when absent
		assertEquals("x", v.getTemp1());
		// temp2 is absent from the update, so it reads as an empty string.
		assertEquals("", v.getTemp2());
		new EXData(1); // phone mode: the answer carries the name
		EXData.jsonObjToVhcByKind(upd, 1);
		assertEquals("新名", v.getName());
		// An id with no entry in shebei_map gives null, not a new vehicle.
		assertNull(EXData.jsonObjToVhcByKind(new JSONObject("{'id':99,'speed':1}"), 1)); // unknown id
	}

	@Test
	public void d1TrackAndMarkerWholeAndBroken() throws Exception {
		// Track keys differ from vehicle keys: dir, gpst and veo, and temp, veo and totaldistance
		// arrive as strings.
		JSONObject t = new JSONObject("{'dir':45,'gpst':'2024-01-02 03:04:05','lat':36.1,'lat_xz':0.001,'lng':117.2,"
				+ "'lng_xz':0.005,'posinfo':'济南','recvt':'2024-01-02 03:04:06','state':'ACC开','temp':'21.5',"
				+ "'oil':30.0,'veo':'55.5','totaldistance':'1234.5','id':9,'icon':2}");
		// The name comes from the third argument, not from the JSON.
		Vehicle p = EXData.jsonObjToTrack(t, 0, "回放");
		assertEquals("回放", p.getName());
		assertEquals(45, p.getDirect().intValue());
		assertEquals(36.1f, p.getLat(), 0);
		assertEquals(21.5f, p.getTemp(), 0);
		// Speed is parsed from the string veo.
		assertEquals(55.5f, p.getSpeed(), 0);
		assertEquals(1234.5f, p.getTotalDistance(), 0);
		assertEquals(9, p.getId().intValue());
		assertEquals(2, p.getIcon());
		// Without state, conversion stops at that key: posinfo, which is set earlier, survives,
		// while state and the later speed stay null.
		t.remove("state");
		Vehicle cut = EXData.jsonObjToTrack(t, 0, "回放");
		assertEquals("济南", cut.getInfo()); // set before the missing key
		assertNull(cut.getState());
		assertNull(cut.getSpeed());

		MarkerGroup mg = new MarkerGroup();
		mg.setId(2);
		mg.setName("公共标注");
		// lat and lng arrive as strings and are parsed to doubles.
		JSONObject m = new JSONObject("{'id':4,'name':'大明湖','gid':2,'op':false,'remark':'景区','icon':'1',"
				+ "'lat':'36.6756','lng':'117.0294'}");
		MapMarker mm = EXData.markerJsonToObj(m, mg);
		assertEquals(4, mm.getId().intValue());
		assertEquals("大明湖", mm.getName());
		assertEquals(36.6756, mm.getLat(), 1e-9);
		assertEquals(117.0294, mm.getLng(), 1e-9);
		assertFalse(mm.isOp());
		assertEquals(2, mm.getGid().intValue());
		assertEquals("公共标注", mm.getGname());
		m.put("lat", "北纬");
		// With an unparsable latitude even the id stays unset, so the marker is returned empty
		// rather than partly filled.
		MapMarker bad = EXData.markerJsonToObj(m, mg);
		assertNull(bad.getId());
		assertNull(bad.getLat());
	}

	@Test
	public void d2ErrorTypeShowKnownAndUnknownCodes() {
		// A bare activity supplies the resources for the message strings.
		Activity a = Robolectric.buildActivity(Activity.class).get();
		assertEquals(a.getString(R.string.nameOrPassError), ErrorTypeShow.showErrorType(a, 5));
		assertEquals(a.getString(R.string.wuquanxian), ErrorTypeShow.showErrorType(a, 9));
		// Codes with no message, here 15 and -1, give an empty string.
		assertEquals("", ErrorTypeShow.showErrorType(a, 15));
		assertEquals("", ErrorTypeShow.showErrorType(a, -1));
	}
}
