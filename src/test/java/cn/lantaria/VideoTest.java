package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.activity.ShiPinActivity;
import cn.shandong318.monitor.R;
import platform.PlatformServer;

/** The video screen opened from the vehicle info window's video button. */
public class VideoTest extends AppTestBase {

	/** Signs in with the video right (login extra shipinValue 0) and waits for the vehicles. */
	private EXRootActivity signInVideo() {
		return loaded(new Intent().putExtra("shipinValue", 0));
	}

	/** Taps the vehicle's marker, then the info window's video button, and opens the screen started. */
	private ShiPinActivity openVideo(EXRootActivity root, String vid) {
		tapMarker(root, "s" + vid);
		View button = infoWindow(root).findViewById(R.id.button_shipin);
		assertTrue(button.isShown());
		button.performClick();
		Intent intent = started(root);
		assertEquals(ShiPinActivity.class.getName(), intent.getComponent().getClassName());
		return open(ShiPinActivity.class, intent);
	}

	/** The OS creates a picture's surface: its holder's callbacks hear surfaceCreated. */
	private static void surfaceCreated(ShiPinActivity a, int id) {
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(a.findViewById(id))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : h.getCallbacks()) {
			c.surfaceCreated(h);
		}
	}

	/** Types the video port into the settings screen opened from the bottom bar and saves it. */
	private void savePort(EXRootActivity root, String port) {
		EXSheZhiActivity set = settings(root);
		assertEquals(PlatformServer.HOST, text(set, R.id.shipinfuquqitext));
		((EditText) set.findViewById(R.id.shipinduankoutext)).setText(port);
		set.findViewById(R.id.shipinduankoubtn).performClick();
	}

	private static int vis(ShiPinActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void openingRequestsVideoAndDecodesTheStream() {
		ShiPinActivity video = openVideo(signInVideo(), "10002");
		assertEquals(View.VISIBLE, vis(video, R.id.dis));
		assertEquals(View.GONE, vis(video, R.id.zanting));
		surfaceCreated(video, R.id.surfaceview);
		// nothing saved: the server address and port 9917, channel 1
		String req = "*ex,requestvideo,860100010002,1," + PlatformServer.HOST + ",9917#";
		waitFor(() -> PlatformServer.videoRequests.contains(req));
		// the stream's bytes reach the decoder, whose first output frame hides the loading text
		waitFor(() -> vis(video, R.id.dis) == View.GONE);
		assertEquals(View.GONE, vis(video, R.id.zanting));
	}

	@Test
	public void secondChannelStartsShowsControlsGoesFullScreenAndCloses() {
		ShiPinActivity video = openVideo(signInVideo(), "10001");
		surfaceCreated(video, R.id.surfaceview1);
		View picture = video.findViewById(R.id.surfaceview1);
		View full = video.findViewById(R.id.quanpingduofang1);
		View row = video.findViewById(R.id.firstLiear), cell = video.findViewById(R.id.firsttwoLiear);
		assertEquals(View.VISIBLE, vis(video, R.id.zanting1));
		video.findViewById(R.id.zanting1).performClick();
		assertEquals(View.GONE, vis(video, R.id.zanting1));
		assertEquals(View.VISIBLE, vis(video, R.id.dis1));
		String req = "*ex,requestvideo,860100010001,2," + PlatformServer.HOST + ",9917#";
		waitFor(() -> PlatformServer.videoRequests.contains(req) && vis(video, R.id.dis1) == View.GONE);

		// a tap on the picture shows close and full screen for 2 s
		picture.performClick();
		assertEquals(View.VISIBLE, vis(video, R.id.guanbi1));
		assertEquals(View.VISIBLE, full.getVisibility());
		full.performClick();
		View content = layout(video, 720, 1280);
		assertEquals(content.getHeight(), row.getHeight(), 8);
		assertEquals(0, video.findViewById(R.id.seconedLiear).getHeight());
		assertEquals(row.getWidth(), cell.getWidth(), 8);
		full.performClick();
		layout(video, 720, 1280);
		assertEquals(row.getWidth() / 2.0, cell.getWidth(), 8);
		assertEquals(content.getHeight() / 2.0, row.getHeight(), 8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, vis(video, R.id.guanbi1));

		// close brings the start button back, with no error toast
		picture.performClick();
		int toasts = ShadowToast.shownToastCount();
		video.findViewById(R.id.guanbi1).performClick();
		assertEquals(View.VISIBLE, vis(video, R.id.zanting1));
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void refusedOrBadPortToastsAndShowsStart() throws Exception {
		EXRootActivity root = signInVideo();
		int refused;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(PlatformServer.HOST))) {
			refused = free.getLocalPort();
		}
		String error = root.getString(R.string.shipinchucuo);
		for (String port : new String[] {String.valueOf(refused), "70000"}) {
			savePort(root, port);
			int requests = PlatformServer.videoRequests.size();
			ShiPinActivity video = openVideo(root, "10003");
			waitFor(() -> error.equals(toast()));
			assertEquals(port, View.GONE, vis(video, R.id.dis));
			assertEquals(port, View.VISIBLE, vis(video, R.id.zanting));
			assertEquals(requests, PlatformServer.videoRequests.size());
			controller(video).close(); // closes its sockets
			ShadowToast.reset();
		}
	}
}
