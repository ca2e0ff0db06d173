/*
 * Covers user labels, vehicle fences and photo upload on the monitor screen. A label is added by
 * long-pressing the map and saving in the add screen, or created on the server through nbapi and
 * then edited, deleted or navigated to from its info window and the dialog that window opens.
 * Robolectric does not run screens started for a result, so runForResult opens each one by hand
 * and feeds its result back to the root. Tests that create server data delete it in a finally
 * block, so later runs start from the same data.
 */
package cn.lantaria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.data.EXData;
import cn.shandong318.monitor.R;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;

/** New label, label window, fences, photo upload. */
public class LabelFenceTest extends AppTestBase {

	private static void tapInDialog(int id) {
		// Uses the dialog shown most recently, which must still be open: the label menu, the
		// delete confirmation or the photo source choice.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(id).performClick();
		idle();
	}

	/** Runs a screen the monitor started for a result and hands its result back as the OS does. */
	private Activity runForResult(EXRootActivity root, IntentForResult started, Class<? extends Activity> type,
			Consumer<Activity> act) {
		Activity a = open(type, started.intent);
		act.accept(a);
		// The screen finishes itself after saving, possibly after a background call, so its result
		// is read only once it is finishing.
		waitFor(a::isFinishing);
		// Delivers the finished screen's result code and intent to the root for the original
		// request.
		shadowOf(root).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		idle();
		return a;
	}

	private static String posText(EXRootActivity root) {
		// The window shows a position as latitude,longitude, the form the drag checks compare
		// against.
		return text(infoWindow(root), R.id.marker_lanlat);
	}

	@Test
	public void longPressAddsLabelCancelRemovesDragMoves() throws Exception {
		EXRootActivity root = loadedWithLabels(null);
		// A long press drops a temporary marker keyed "t" and opens its window.
		root.jiankongFm.mapView.performLongClick();
		idle();
		Marker t = marker("t");
		assertEquals(t.getPosition().latitude + "," + t.getPosition().longitude, posText(root));
		// Cancel removes the temporary marker.
		tapInWindow(root, R.id.button_quxiao);
		assertNull(marker("t"));

		root.jiankongFm.mapView.performLongClick();
		idle();
		t = marker("t");
		String before = posText(root);
		View mv = markerView(root, "t");
		// A press, two moves and a release form a drag from (100,100) to (260,240) in view pixels.
		int[][] drag = { { MotionEvent.ACTION_DOWN, 100, 100 }, { MotionEvent.ACTION_MOVE, 200, 180 },
				{ MotionEvent.ACTION_MOVE, 260, 240 }, { MotionEvent.ACTION_UP, 260, 240 } };
		for (int[] e : drag) {
			mv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], e[1], e[2], 0));
		}
		idle();
		LatLng moved = t.getPosition();
		// The window's position text follows the drag.
		assertNotEquals(before, posText(root));
		assertEquals(moved.latitude + "," + moved.longitude, posText(root));

		tapInWindow(root, R.id.button_queren);
		IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		// Confirm starts the add screen with request code 10001, and the saved label must land at
		// the dragged position.
		assertEquals(10001, started.requestCode);
		Activity add = runForResult(root, started, EXMarkerAddActivity.class, a -> {
			((EditText) a.findViewById(R.id.marker_name)).setText("新建标注");
			a.findViewById(R.id.marker_save).performClick();
		});
		// The add screen returns the new label's id as mid, which is used to find its marker and
		// to delete it afterwards.
		int mid = shadowOf(add).getResultIntent().getIntExtra("mid", 0);
		try {
			// The label appears asynchronously as "m" plus its id, replacing the temporary marker.
			waitFor(() -> marker("m" + mid) != null);
			Marker label = marker("m" + mid);
			assertTrue(label.getSnippet().contains("新建标注"));
			assertEquals(moved.latitude, label.getPosition().latitude, 1e-9);
			assertEquals(moved.longitude, label.getPosition().longitude, 1e-9);
			assertNull(marker("t"));
		} finally {
			// Removes the created label on the server even if an assertion failed.
			nbapi("method", "deleteMarker", "gid", "1", "mid", "" + mid);
		}
	}

	@Test
	public void labelWindowEditsDeletesAndNavigates() throws Exception {
		// Creates a label in group 1 so the test has one it may edit and delete; the seed label 4
		// serves the refusal and navigation steps.
		int mid = nbapi("method", "addMarker", "gid", "1", "name", "临时标注", "remark", "测试", "lat", "36.6531",
				"lng", "117.0112").getInt("mid");
		try {
			EXRootActivity root = loaded(null);
			waitFor(() -> marker("m" + mid) != null && marker("m4") != null);
			drain(root);
			tapMarker(root, "m" + mid);
			assertTrue(text(infoWindow(root), R.id.marker_message).contains("临时标注"));
			// The tixing button opens the label's menu dialog; cancel closes it without starting a
			// screen.
			tapInWindow(root, R.id.tixing);
			tapInDialog(R.id.client_cancel);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(root).getNextStartedActivityForResult());

			// edit: the add screen in edit mode, saved by updateMarker, the label redrawn
			tapInWindow(root, R.id.tixing);
			tapInDialog(R.id.client_update);
			IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
			// Type 1 puts the add screen in edit mode, filled in with the label's current name.
			assertEquals(1, started.intent.getIntExtra("type", 0));
			runForResult(root, started, EXMarkerAddActivity.class, a -> {
				EditText name = (EditText) a.findViewById(R.id.marker_name);
				assertEquals("临时标注", name.getText().toString());
				name.setText("改名标注");
				a.findViewById(R.id.marker_save).performClick();
			});
			waitFor(() -> marker("m" + mid) != null && marker("m" + mid).getSnippet().contains("改名标注"));

			// delete: cancel keeps it, confirm removes it
			tapMarker(root, "m" + mid);
			tapInWindow(root, R.id.tixing);
			tapInDialog(R.id.client_del);
			// Cancelling the confirmation leaves the marker.
			tapInDialog(R.id.btn_cancel);
			assertNotNull(marker("m" + mid));
			tapInWindow(root, R.id.tixing);
			tapInDialog(R.id.client_del);
			tapInDialog(R.id.btn_ok);
			// Deletion is asynchronous; once biaozhu_map drops the id, the marker is gone too.
			waitFor(() -> !EXData.biaozhu_map.containsKey("" + mid));
			assertNull(marker("m" + mid));

			// a label of a group without the operate right stays
			tapMarker(root, "m4");
			tapInWindow(root, R.id.tixing);
			tapInDialog(R.id.client_del);
			tapInDialog(R.id.btn_ok);
			// Deleting label 4 is refused with a toast, and its marker stays.
			waitFor(() -> "无权限".equals(toast()));
			assertNotNull(marker("m4"));

			// navigate from the location fix to the label
			gpsFix(36.66, 117.02);
			// Waits until the new fix is stored, since the route start is read from
			// dangqianLatLng.
			waitFor(() -> EXData.dangqianLatLng != null && EXData.dangqianLatLng.latitude == 36.66);
			tapInWindow(root, R.id.markerbtn_daohang);
			// The route ends at the label's own marker position.
			LatLng end = AmapNaviPage.getInstance().getLastParams().getEnd().getCoordinate();
			assertEquals(marker("m4").getPosition().latitude, end.latitude, 1e-9);
			assertEquals(marker("m4").getPosition().longitude, end.longitude, 1e-9);
		} finally {
			nbapi("method", "deleteMarker", "gid", "1", "mid", "" + mid);
		}
	}

	/** Exactly one live circle on the map centred there, of that radius. */
	private static void assertOneFence(double lat, double lng, double radius) {
		// Circles are matched by centre within 1e-6 degrees and removed ones are skipped, so a
		// stale circle left after a refresh makes the count exceed one.
		List<Circle> f = new ArrayList<>();
		for (Circle c : EXData.aMap.getCircles()) {
			if (!c.isRemoved() && Math.abs(c.getCenter().latitude - lat) < 1e-6 && Math.abs(c.getCenter().longitude - lng) < 1e-6) {
				f.add(c);
			}
		}
		assertEquals(1, f.size());
		assertEquals(radius, f.get(0).getRadius(), 1e-9);
	}

	@Test
	public void fencesShowSurviveRefreshAndSheFangChecksRange() {
		EXRootActivity root = loaded(null);
		EXSheZhiActivity sz = settings(root);
		// Switching fences on in settings and closing the screen makes the monitor draw the stored
		// fences.
		sz.findViewById(R.id.showSheFangBtn).performClick();
		sz.finish();
		idle();
		// seed: 10001 fence 500 m, 10003 800 m, 10006 300 m (offsets lat_xz 0.00121, lng_xz 0.00582)
		assertOneFence(36.650800 + 0.00121, 116.999800 + 0.00582, 500);

		// The refresh counts as done once a daohang broadcast beyond those already counted has
		// been sent.
		int sent = broadcasts("cn.lantaria.map.daohang").size();
		root.jiankongFm.getView().findViewById(R.id.rightBtn).performClick();
		waitFor(() -> broadcasts("cn.lantaria.map.daohang").size() > sent);
		// after the refresh each fenced vehicle keeps its own one fence (sheFangUpdata indexes by the refreshed vehicle)
		assertOneFence(36.650800 + 0.00121, 116.999800 + 0.00582, 500);
		assertOneFence(36.639500 + 0.00121, 116.982000 + 0.00582, 800);
		assertOneFence(36.701000 + 0.00121, 116.962000 + 0.00582, 300);
		// Fenced vehicle ids and circles stay paired one to one.
		assertEquals(EXData.shefangVhcId.size(), EXData.shefangCircle.size());

		// sheFang (no view calls it): 0..5000 for the selected vehicle, else a toast
		int toasts = ShadowToast.shownToastCount();
		// 5001 is above the 5000 limit, so it is refused with a toast.
		root.jiankongFm.sheFang(5001);
		assertEquals("设防范围大于5000不能设防", toast());
		// -1 is refused too, making two toasts, and the 500 m fence is left untouched.
		root.jiankongFm.sheFang(-1);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertOneFence(36.650800 + 0.00121, 116.999800 + 0.00582, 500);
		// 5000 and 0 are both accepted without a toast; after the last call the selected vehicle
		// has a single fence of radius 0 and its id appears once.
		root.jiankongFm.sheFang(5000);
		root.jiankongFm.sheFang(0);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		cn.lantaria.pojo.Vehicle v = root.jiankongFm.selectVehicle;
		assertOneFence(v.getLat() + v.getLat_xz(), v.getLng() + v.getLng_xz(), 0);
		assertEquals(1, java.util.Collections.frequency(EXData.shefangVhcId, v.getId()));
	}

	/** Taps the photo button of the open info window and picks camera or album in its dialog. */
	private static IntentForResult pickPhoto(EXRootActivity root, int choice) {
		tapInWindow(root, R.id.button_paizhao); // the app hides this button for every kind
		// In this dialog client_del chooses the album and client_update the camera.
		tapInDialog(choice);
		return shadowOf(root).getNextStartedActivityForResult();
	}

	private static File png(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A blank 48 by 32 PNG gives a real image file to upload.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static int photos() throws Exception {
		// Counts vehicle 10006's photos on the server, so each upload is checked by the change in
		// count.
		return nbapi("method", "loadPhotos", "vid", "10006").getJSONArray("data").length();
	}

	@Test
	public void photoFromCameraOrAlbumIsUploaded() throws Exception {
		EXRootActivity root = loaded(null);
		tapMarker(root, "s10006");
		int before = photos();
		// album: a picked image file
		IntentForResult album = pickPhoto(root, R.id.client_del);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri picked = Uri.fromFile(png(new File(root.getCacheDir(), "picked.png")));
		// The album result carries the picked file's URI as its data.
		shadowOf(root).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> "上传成功".equals(toast()));
		assertEquals(before + 1, photos());

		// camera: it writes the photo where it was told to
		IntentForResult cam = pickPhoto(root, R.id.client_update);
		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes a PNG there
		// as a camera would.
		File out = new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(out);
		// Clears the earlier success toast so that the wait below sees a new one.
		ShadowToast.reset();
		// A camera result has no data intent; the app reads the file it named.
		shadowOf(root).receiveResult(cam.intent, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(toast()));
		assertEquals(before + 2, photos());

		// camera returned without a photo: nothing is uploaded
		cam = pickPhoto(root, R.id.client_update);
		// The file from the previous shot no longer exists, so this result finds no photo.
		assertFalse(out.exists());
		shadowOf(root).receiveResult(cam.intent, Activity.RESULT_OK, null);
		idle();
		// The app reports that no picture was found, and the server count stays two above the
		// start.
		assertEquals("提示:没有找到图片", toast());
		assertEquals(before + 2, photos());
	}
}
