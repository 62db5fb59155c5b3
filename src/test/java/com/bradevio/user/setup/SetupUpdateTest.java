/*
 * Taps the settings row that checks for an update three times. While the server is at version 1,
 * the app reports that it is up to date. After publishVersion(2, ...), it shows a dialog with the
 * release note and two buttons. With API.checkUpdate pointed at an unreachable address, it shows
 * the network error toast. The server's version and the static API field are both put back in
 * finally blocks, so later tests see the starting state.
 */
package com.bradevio.user.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.main.ActivityMain;
import com.bradevio.net.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: checking for an update (the WeChat row and logout are in SetupTest). */
@RunWith(RobolectricTestRunner.class)
public class SetupUpdateTest {

	@Test
	public void checkingForAnUpdateSaysNoneOrOffersThePublishedVersion() throws Exception {
		Backend.signIn("13950000051");
		ActivityMain main = Backend.launch();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
				Backend.openMineEntry(main, R.id.layout_fragment_main_mine_ll_setup)).setup().get();

		Thread.sleep(600);
		setup.findViewById(R.id.layout_fragment_user_info_ll_checkupdate).performClick();
		// The checking toast appears as soon as the row is tapped, before any answer comes back.
		assertEquals("正在检查更新...", ShadowToast.getTextOfLatestToast());
		Backend.await(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		try {
			// Publishing version 2, above the app's version 1, makes the next check offer an
			// update with this note.
			Backend.server().publishVersion(2, "修复了礼包领取的问题", false);
			Thread.sleep(600);
			setup.findViewById(R.id.layout_fragment_user_info_ll_checkupdate).performClick();
			Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修复了礼包领取的问题", shadowOf(dialog).getMessage().toString());
			assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// The negative button closes the dialog and leaves the settings screen open.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Backend.await(() -> !dialog.isShowing());
			assertFalse(setup.isFinishing());
		} finally {
			// Resetting to version 1 with an empty note keeps later tests from being offered an
			// update.
			Backend.server().publishVersion(1, "", false);
		}

		String checkUpdate = API.checkUpdate;
		// The real address is kept in checkUpdate and the field is pointed at an unreachable one,
		// so the check fails with a network error.
		API.checkUpdate = Backend.unreachable("android/checkUpgrade");
		try {
			Thread.sleep(600);
			setup.findViewById(R.id.layout_fragment_user_info_ll_checkupdate).performClick();
			Backend.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			API.checkUpdate = checkUpdate;
		}
	}
}
