/*
 * Drives the sign-in screen in two cases. A second sign-in after the first monitor is destroyed
 * must reset the session flag and load only the vehicle account's own vehicle. An empty field must
 * toast and start no screen.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.lantaria.activity.EXLoginActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.shandong318.monitor.R;
import platform.PlatformServer;

public class LoginTest extends AppTestBase {

	@Test
	public void secondSignInLoadsOnlyItsOwnAccount() {
		EXRootActivity first = loaded(null);
		waitFor(() -> GlobalApplication.soonovertimeboo); // the expiry notice of the first session
		controller(first).pause().stop().destroy(); // back to the sign-in screen
		// Kind 1 with vid 10003 signs in as that one vehicle, so the asserts below expect the maps
		// to hold only 10003.
		EXLoginActivity again = typeLogin(new Intent().putExtra("kind", 1).putExtra("vid", 10003), PlatformServer.HOST, "0", "vk10003");
		assertFalse(GlobalApplication.soonovertimeboo); // the session reset
		EXRootActivity one = root(again);
		// Waiting for a selected vehicle lets the tree answer land before the shared vehicle map
		// is read.
		waitFor(() -> one.jiankongFm.selectVehicle != null);
		assertEquals(Collections.singleton("10003"), EXData.shebei_map.keySet());
		assertEquals(Arrays.asList("s10003"), titles("s"));
		assertEquals(1, EXData.kind);
	}

	@Test
	public void emptyFieldToastsAndStartsNothing() {
		EXLoginActivity login = typeLogin(null, PlatformServer.HOST, UID, "");
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		assertNull(started(login));
	}
}
