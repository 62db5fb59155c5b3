/*
 * Drives the launcher screen through its start paths. It covers the first start, which registers
 * push and WeChat and shows the three-page guide, and a start after sign-in, which registers the
 * user's id for push and goes straight to the main screen. It also covers an unreachable update
 * check, and the update dialog for optional and forced versions. Each start goes through
 * startSplash, and update dialogs are found with awaitUpdateDialog. Several tests change static
 * server state, such as API addresses and the published version, and restore it in finally blocks.
 */
package com.bradevio.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.GuidanceView;
import com.bradevio.main.ActivityMain;
import com.bradevio.net.API;
import com.bradevio.utils.Constants;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** The launcher start, after its two seconds. */
	private static SplashActivity startSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash acts only after two seconds of main-looper time, so the looper is advanced by
		// that much before the screen is inspected.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return splash;
	}

	/** The update dialog of this splash, once the server's answer has arrived. */
	private static AlertDialog awaitUpdateDialog(final String message, final AlertDialog previous) {
		// The latest dialog survives from an earlier splash in the same test, so a new one must
		// differ from previous and carry the expected message.
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theFirstStartShowsTheGuideAndLaterStartsGoStraightToTheMainScreen() throws Exception {
		Backend.server();
		// registerCount is static and grows across tests, so the check is relative: this start
		// must add exactly one.
		int registrations = XGPushManager.registerCount;
		SplashActivity first = startSplash();
		Backend.await(() -> Backend.find(first.getWindow().getDecorView(), GuidanceView.class) != null);
		assertEquals(registrations + 1, XGPushManager.registerCount);
		// No user is signed in on this start, so push registers no account.
		assertNull(XGPushManager.registeredAccount);
		assertEquals(Constants.WX_appId, WXAPIFactory.registeredAppId);
		assertNotNull(Backend.server().lastParams("game/config"));
		ViewPager pages = Backend.find(first.getWindow().getDecorView(), ViewPager.class);
		assertEquals(3, pages.getAdapter().getCount());
		// The guide's last page is index 2 of 3; the enter button is tapped there.
		pages.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		first.findViewById(R.id.view_guidance_btn_enter).performClick();
		assertEquals(ActivityMain.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		Backend.signIn("13920000005");
		SplashActivity later = startSplash();
		Backend.await(() -> later.isFinishing());
		// After sign-in the push account is the signed-in user's id, as text.
		assertEquals(String.valueOf(YktApplication.get().getUserInfo().id), XGPushManager.registeredAccount);
		assertEquals(ActivityMain.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertNull(Backend.find(later.getWindow().getDecorView(), GuidanceView.class));

		String checkUpdate = API.checkUpdate;
		// Points the update check at an address that does not answer; the splash must toast the
		// network error and still open the main screen.
		API.checkUpdate = Backend.unreachable("android/checkUpgrade");
		try {
			SplashActivity offline = startSplash();
			Backend.await(() -> offline.isFinishing());
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
			assertEquals(ActivityMain.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		} finally {
			API.checkUpdate = checkUpdate;
		}
	}

	@Test
	public void aNewerVersionAsksToUpdateAndDownloadsItsPackageForTheInstaller() throws Exception {
		// The app reports version_code 1, so publishing version 2 counts as newer and shows the
		// optional dialog; the returned value is the package's URL.
		String apk = Backend.server().publishVersion(2, "2.0 新版上线", false);
		try {
			SplashActivity declined = startSplash();
			AlertDialog dialog = awaitUpdateDialog("2.0 新版上线", null);
			assertNull(Backend.find(declined.getWindow().getDecorView(), GuidanceView.class));
			// Declining an optional update continues the normal start, which for a first start
			// means the guide.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertNotNull(Backend.find(declined.getWindow().getDecorView(), GuidanceView.class));

			SplashActivity confirmed = startSplash();
			AlertDialog update = awaitUpdateDialog("2.0 新版上线", dialog);
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The download runs asynchronously, so the test waits until the installer intent has
			// been started.
			Backend.await(() -> shadowOf(confirmed).peekNextStartedActivity() != null);
			Intent install = shadowOf(confirmed).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			byte[] served;
			try (InputStream in = new URL(apk).openStream()) {
				served = in.readAllBytes();
			}
			// The file handed to the installer must hold exactly the bytes the server serves at
			// the package URL.
			assertArrayEquals(served, Files.readAllBytes(Paths.get(install.getData().getPath())));
			assertTrue(confirmed.isFinishing());

			// A forced update: declining finishes the splash and starts no other screen.
			Backend.server().publishVersion(3, "3.0 必须更新", true);
			SplashActivity mandatory = startSplash();
			AlertDialog must = awaitUpdateDialog("3.0 必须更新", update);
			must.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(mandatory.isFinishing());
			assertNull(shadowOf(mandatory).getNextStartedActivity());
		} finally {
			// Version 1 matches the app again, so later starts see no update dialog.
			Backend.server().publishVersion(1, "", false);
		}
	}
}
