package com.bradevio.account;

import static com.bradevio.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import cn.ykt.networktool.tools.VolleyConfiguration;

import com.bradevio.Backend;
import com.bradevio.YktApplication;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.UserInfo;
import com.bradevio.net.NetworkUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {

	/** A new process over the same storage: a new application object, no token among the request parameters. */
	private static YktApplication restart() throws Exception {
		NetworkUtility.removeParam("token");
		VolleyConfiguration.removeParam("token");
		YktApplication app = new YktApplication();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
		app.onCreate();
		return app;
	}

	/** Opens the main screen and waits until its user/info answer has replaced the user. */
	private static void openMainScreen() {
		UserInfo before = YktApplication.get().getUserInfo();
		Robolectric.buildActivity(ActivityMain.class).setup();
		Backend.await(() -> YktApplication.get().getUserInfo() != before);
	}

	@Test
	public void theSavedLoginComesBackAtTheNextStartAndUserInfoRefreshesIt() throws Exception {
		String token = Backend.signIn("13910000061");
		openMainScreen();
		String id = serverUser(token).getString("id");
		// Renamed meanwhile on another device.
		Backend.post("user/changeUserInfo", "token=" + token + "&nick_name=Renamed61");

		YktApplication app = restart();
		assertTrue(app.isLogin());
		assertEquals(token, app.token);
		assertEquals(id, String.valueOf(app.getUserInfo().id));
		assertEquals("13910000061", app.getUserInfo().nick_name);

		openMainScreen();
		assertEquals(token, Backend.server().lastParams("user/info").get("token"));
		assertEquals("Renamed61", YktApplication.get().getUserInfo().nick_name);
		assertEquals(token, YktApplication.get().token);
	}
}
