package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.EXLoginActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.shandong318.monitor.R;
import platform.PlatformServer;

public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensMonitor() {
		EXRootActivity root = signIn(null, UID, KEY);
		View monitor = root.jiankongFm.getView();
		assertNotNull(monitor.findViewById(R.id.mapView_map));
		assertTrue(monitor.findViewById(R.id.sousuoTxt).isShown());
	}

	@Test
	public void emptyFieldToastsAndStartsNothing() {
		EXLoginActivity login = typeLogin(null, PlatformServer.HOST, UID, "");
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		assertNull(started(login));
	}
}
