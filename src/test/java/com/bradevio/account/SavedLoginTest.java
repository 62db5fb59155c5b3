/*
 * Checks that a login saved on the device comes back when the app restarts, and that the main
 * screen then replaces the saved user with fresh data from the server. openMainScreen keeps the
 * current UserInfo object and waits until the application holds a different one, which is how the
 * test knows the user/info answer was applied.
 */
package com.bradevio.account;

import static com.bradevio.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradevio.Backend;
import com.bradevio.YktApplication;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {

	/** Opens the main screen and waits until its user/info answer has replaced the user. */
	private static void openMainScreen() {
		// Compared by identity below, so any newly set user object counts, even one with equal
		// fields.
		UserInfo before = YktApplication.get().getUserInfo();
		Robolectric.buildActivity(ActivityMain.class).setup();
		Backend.await(() -> YktApplication.get().getUserInfo() != before);
	}

	@Test
	public void theSavedLoginComesBackAtTheNextStartAndUserInfoRefreshesIt() throws Exception {
		// serverUser reads the account as the server holds it; its id is compared with the
		// restored user's id.
		register("13910000061", "secret1");
		logIn("13910000061", "secret1");
		String token = YktApplication.get().token;
		String id = serverUser(token).getString("id");
		// Renamed meanwhile on another device.
		Backend.post("user/changeUserInfo", "token=" + token + "&nick_name=Renamed61");

		// restarted before the main screen has asked for the user
		YktApplication app = restart();
		// The restored user is the one saved at login, so its nickname is still the registering
		// mobile number, not the rename.
		assertTrue(app.isLogin());
		assertEquals(token, app.token);
		assertEquals(id, String.valueOf(app.getUserInfo().id));
		assertEquals("13910000061", app.getUserInfo().nick_name);

		openMainScreen();
		// The main screen asked user/info with the restored token, and its answer carries the
		// rename.
		assertEquals(token, Backend.server().lastParams("user/info").get("token"));
		assertEquals("Renamed61", YktApplication.get().getUserInfo().nick_name);
		// Refreshing the user leaves the session token unchanged.
		assertEquals(token, YktApplication.get().token);
	}
}
