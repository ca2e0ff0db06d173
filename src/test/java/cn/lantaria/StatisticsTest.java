/*
 * Tests the alarm statistics screen against seeded alarms. openStats taps the root's statistics
 * button and launches ADSBaoJingActivity; rows reads the type grid and the vehicle list as "name
 * count" strings, and waitShown waits until both match, then checks that the pie and list are
 * visible and the loading dialog is closed. pickTime changes the range through the date-time
 * dialog and pick changes the vehicles through XuancheActivity; each change is followed by
 * waitShown on the reloaded figures, or by checks of the hidden views and toasts when nothing
 * comes back.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.ADSBaoJingActivity;
import cn.lantaria.activity.ADSTJActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.XuancheActivity;
import cn.lantaria.tool.PieChart;
import cn.shandong318.monitor.R;

/** The alarm statistics screen opened from the monitor's statistics button. */
@GraphicsMode(GraphicsMode.Mode.LEGACY) // canvas records the pie's arcs on Arm and x86
public class StatisticsTest extends AppTestBase {

	/** Seed alarms of today for all six vehicles, by type and by vehicle (most first). */
	private static final List<String> DAY_TYPES = Arrays.asList("HMW(跟车过近预警) 4", "打电话 3", "闭眼 3", "抽烟 2",
			"LDW_L(车道向左偏离预警) 2", "打哈欠 1", "FCW(前方碰撞预警) 1", "LDW_R(车道向右偏离预警) 1", "设备异常 1");
	/**
	 * Only vehicles with alarms have rows; their counts add up to 18, the same total as DAY_TYPES
	 * (4+3+3+2+2+1+1+1+1).
	 */
	private static final List<String> DAY_ROWS = Arrays.asList("鲁A10001 7", "鲁A10005 5", "鲁A10002 3", "鲁A10003 3");

	private static String today(int addDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, addDays);
		// Uses the same yyyy-MM-dd form that appears in the time buttons and the detail extras.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Taps the monitor's statistics button and opens the screen it starts. */
	private ADSBaoJingActivity openStats(EXRootActivity root) {
		root.findViewById(R.id.root_tab_tongji).performClick();
		Intent i = started(root);
		assertEquals(ADSBaoJingActivity.class.getName(), i.getComponent().getClassName());
		return open(ADSBaoJingActivity.class, i);
	}

	/** What each row of the adapter view shows: the two texts joined by a space. */
	private static List<String> rows(ADSBaoJingActivity a, int viewId, int nameId, int countId) {
		AdapterView<?> av = (AdapterView<?>) a.findViewById(viewId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < av.getAdapter().getCount(); i++) {
			// Rows are built from the adapter, not taken from laid-out children, so rows off
			// screen are read too.
			View v = av.getAdapter().getView(i, null, av);
			// E.g. "鲁A10001 7".
			out.add(((TextView) v.findViewById(nameId)).getText() + " " + ((TextView) v.findViewById(countId)).getText());
		}
		return out;
	}

	private static List<String> types(ADSBaoJingActivity a) {
		return rows(a, R.id.gridview, R.id.adas_name, R.id.adas_count);
	}

	private static List<String> vehicles(ADSBaoJingActivity a) {
		return rows(a, R.id.listview, R.id.adsbj_vname, R.id.adsbj_count);
	}

	private static void waitShown(ADSBaoJingActivity a, List<String> types, List<String> rows) {
		// Grid visibility is part of the wait because an empty range hides the grid, and it must
		// come back.
		waitFor(() -> types(a).equals(types) && vehicles(a).equals(rows)
				&& a.findViewById(R.id.gridview).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.mPieChart).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.listview).getVisibility());
		// The loading dialog must be dismissed once the results are shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the date-time dialog of a time button, sets date and time and confirms. */
	private static void pickTime(ADSBaoJingActivity a, int buttonId, int addDays, int hour, int minute) {
		a.findViewById(buttonId).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, addDays);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker t = (TimePicker) d.findViewById(R.id.time_picker);
		t.setHour(hour);
		t.setMinute(minute);
		// Confirming the dialog writes the picked date and time into the button and starts the
		// reload.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// E.g. today(0) + " 08:00" for hour 8, minute 0.
		assertEquals(today(addDays) + String.format(" %02d:%02d", hour, minute),
				text(a, buttonId));
	}

	@Test
	public void a1OpenShowsTodaysTypesPieAndVehicleRows() {
		ADSBaoJingActivity a = openStats(loaded(null));
		waitShown(a, DAY_TYPES, DAY_ROWS);
		assertEquals(today(0) + " 00:00", text(a, R.id.btn_beginTime));
		// one slice per type, in the grid's order, sized by its count (18 alarms)
		PieChart pie = (PieChart) a.findViewById(R.id.mPieChart);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		pie.layout(0, 0, 300, 300);
		// Laying out to 300 by 300 first gives the pie a size, and the shadow canvas records each
		// arc drawn.
		pie.draw(canvas);
		ShadowCanvas sc = shadowOf(canvas);
		assertEquals(DAY_TYPES.size(), sc.getArcPaintHistoryCount());
		// Sweep is count / 18 * 360: 4 gives 80, 3 gives 60, 2 gives 40 and 1 gives 20, summing to
		// 360.
		float[] sweeps = {80, 60, 60, 40, 40, 20, 20, 20, 20};
		for (int i = 0; i < sweeps.length; i++) {
			assertEquals(sweeps[i], sc.getDrawnArc(i).sweepAngle, 0.01f);
		}
	}

	@Test
	public void a1FailedRequestToasts() {
		// a server address where nothing answers: both requests fail
		EXRootActivity root = root(typeLogin(null, "127.255.255.254", UID, KEY));
		ADSBaoJingActivity a = openStats(root);
		String failed = a.getString(R.string.requestback);
		// Failure shows the requestback toast, and the loading dialog is still closed and no
		// vehicle row is left.
		waitFor(() -> failed.equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, vehicles(a).size());
	}

	@Test
	public void a2NewBeginOrEndTimeReloadsBothAndEmptyRangeHides() {
		ADSBaoJingActivity a = openStats(loaded(null));
		waitShown(a, DAY_TYPES, DAY_ROWS);

		// Begin at 08:00 today leaves only later alarms, 9 of them in both lists.
		pickTime(a, R.id.btn_beginTime, 0, 8, 0);
		waitShown(a, Arrays.asList("HMW(跟车过近预警) 2", "LDW_L(车道向左偏离预警) 2", "打电话 1", "抽烟 1",
				"FCW(前方碰撞预警) 1", "闭眼 1", "设备异常 1"),
				Arrays.asList("鲁A10001 3", "鲁A10003 3", "鲁A10005 2", "鲁A10002 1"));

		// end before begin: no alarms → pie, grid, list and separators hidden, with the toast
		ShadowToast.reset();
		// Yesterday 12:00 is before the 08:00 begin time, so the range holds no alarms.
		pickTime(a, R.id.btn_endTime, -1, 12, 0);
		String none = a.getString(R.string.notmessage);
		waitFor(() -> none.equals(toast())
				&& a.findViewById(R.id.gridview).getVisibility() == View.GONE && vehicles(a).isEmpty());
		for (int id : new int[] {R.id.mPieChart, R.id.listview, R.id.xian_view1, R.id.xian_view2}) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}
		// The list is emptied, not just hidden.
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());

		// end today 12:00 (12:00:59): the views come back with the new range
		pickTime(a, R.id.btn_endTime, 0, 12, 0);
		waitShown(a, Arrays.asList("LDW_L(车道向左偏离预警) 2", "HMW(跟车过近预警) 1", "FCW(前方碰撞预警) 1"),
				Arrays.asList("鲁A10003 3", "鲁A10001 1"));
		// The separators are visible again along with the lists.
		assertEquals(View.VISIBLE, a.findViewById(R.id.xian_view1).getVisibility());
	}

	/** Taps the select button, checks the named vehicles in the picker and hands its result back. */
	private Intent pick(ADSBaoJingActivity a, String... names) {
		a.findViewById(R.id.rightBtn).performClick();
		Intent req = started(a);
		assertEquals(XuancheActivity.class.getName(), req.getComponent().getClassName());
		XuancheActivity x = open(XuancheActivity.class, req);
		ListView list = (ListView) x.findViewById(R.id.plain_list);
		for (String n : names) {
			// pos stays -1 when no row has the name, and the last matching row wins.
			int pos = -1;
			for (int i = 0; i < list.getCount(); i++) {
				if (n.equals(list.getItemAtPosition(i))) {
					pos = i;
				}
			}
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		}
		x.findViewById(R.id.plain_action).performClick();
		assertTrue(x.isFinishing());
		// The picker finishes with result code 1.
		assertEquals(1, shadowOf(x).getResultCode());
		Intent data = shadowOf(x).getResultIntent();
		shadowOf(a).receiveResult(req, 1, data);
		idle();
		return data;
	}

	@Test
	public void a3PickedVehiclesReloadAndEmptyPickToasts() {
		ADSBaoJingActivity a = openStats(loaded(null));
		waitShown(a, DAY_TYPES, DAY_ROWS);

		// Ids come back as "10002,10005" although 10005 was tapped first, so their order does not
		// follow the taps.
		assertEquals("10002,10005", pick(a, "鲁A10005", "鲁A10002").getStringExtra("vhcIds"));
		// Only the two vehicles' alarms remain: 5 + 3 = 8 across the types.
		waitShown(a, Arrays.asList("闭眼 3", "抽烟 2", "打哈欠 1", "LDW_R(车道向右偏离预警) 1", "设备异常 1"),
				Arrays.asList("鲁A10005 5", "鲁A10002 3"));

		// nothing checked: a reminder and no reload (no loading dialog), the types stay, no row is left
		assertEquals("", pick(a).getStringExtra("vhcIds"));
		assertEquals(a.getString(R.string.xuanceshebei), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The five type rows from the previous pick are kept.
		assertEquals(5, types(a).size());
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void a4RowTapOpensDetailWithVehicleAndRange() {
		ADSBaoJingActivity a = openStats(loaded(null));
		waitShown(a, DAY_TYPES, DAY_ROWS);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Row 1 is the second row of DAY_ROWS, 鲁A10005.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent i = started(a);
		assertNotNull(i);
		assertEquals(ADSTJActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("10005", i.getStringExtra("vhcids"));
		assertEquals("鲁A10005", i.getStringExtra("vName"));
		// The extras carry whole seconds, 00:00:00 to 23:59:59 of today, while the buttons show
		// only minutes.
		assertEquals(today(0) + " 00:00:00", i.getStringExtra("btime"));
		assertEquals(today(0) + " 23:59:59", i.getStringExtra("etime"));

		ADSTJActivity detail = open(ADSTJActivity.class, i);
		List<String> shown = new ArrayList<String>();
		for (TextView t : views(detail.getWindow().getDecorView(), TextView.class)) {
			shown.add(t.getText().toString());
		}
		// On failure the message lists every text shown.
		assertTrue(shown.toString(), shown.contains("10005") && shown.contains(today(0) + " 23:59:59"));
	}
}
