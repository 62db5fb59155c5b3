/*
 * Covers the settings screen's WeChat binding and logout. The first test binds the device's WeChat
 * identity to one account, then shows that a second account using the same identity is refused.
 * The second test registers, logs in through the mine tab's login gate, and then logs out from
 * settings. It checks that the session is cleared, that SplashActivity is relaunched over a
 * cleared task, and that the next article request carries no token. Helpers such as
 * useWeChatAccount, register, logIn, tap, text, started, awaitToast and serverUser come from the
 * static import of Accounts.
 */
package com.bradevio.user.setup;

import static com.bradevio.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.main.ActivityMain;
import com.bradevio.other.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/**
	 * The WeChat row that is tapped to bind.
	 */
	private static final int WEIXIN = R.id.layout_fragment_user_info_ll_weixin;
	/**
	 * The status text beside it, which reads bound or unbound.
	 */
	private static final int BOUND = R.id.layout_fragment_user_info_tv_bind;

	@Test
	public void weChatIsBoundOnceAndRefusedForASecondAccount() throws Exception {
		// The device's WeChat identity is set before signing in; the server stores it as open_id
		// prefixed with "openid_".
		useWeChatAccount("device13910000051");
		String token = Backend.signIn("13910000051");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		assertEquals("未绑定", text(setup, BOUND));
		tap(setup, WEIXIN);
		Backend.await(() -> "已绑定".equals(text(setup, BOUND)));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Once bound, the row stops taking taps, so the account cannot be bound twice.
		assertFalse(setup.findViewById(WEIXIN).isClickable());
		assertEquals("openid_device13910000051", serverUser(token).getString("open_id"));

		// A second account on the same device identity, which the server must refuse to bind.
		String other = Backend.signIn("13910000052");
		SetupActivity second = Robolectric.buildActivity(SetupActivity.class).setup().get();
		tap(second, WEIXIN);
		awaitToast("当前微信号已绑定其他账号！");
		assertEquals("未绑定", text(second, BOUND));
		assertEquals("", serverUser(other).getString("open_id"));
	}

	@Test
	public void logoutDropsTheTokenAndReturnsToTheLauncher() throws Exception {
		register("13910000053", "secret1");
		// a main screen closed earlier in the process
		Robolectric.buildActivity(ActivityMain.class).setup().destroy();
		// a login from the mine tab's gate brings this main screen forward instead of stacking a second one
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The mine tab's radio button, tapped while logged out, starts LoginActivity instead of
		// showing the tab.
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		Intent back = shadowOf(logIn("13910000053", "secret1")).getNextStartedActivity();
		// The intent sent back after login resolves to a singleTask activity, so the existing main
		// screen comes forward.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
		// The token is captured after login, so the profile request below can be matched against
		// it.
		String token = YktApplication.get().token;
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		// Waits until the mine tab's profile request has gone out with this token, proving the tab
		// now loads as logged in.
		Backend.await(() -> Backend.server().lastParams("user/profile") != null
				&& token.equals(Backend.server().lastParams("user/profile").get("token")));
		// This params map is kept only as a reference: the later await compares by identity, so
		// any newer request counts as a change.
		Map<String, String> before = Backend.server().lastParams("bbs/allArticles");

		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		tap(setup, R.id.layout_fragment_user_info_tv_logout);
		// Logout starts the next screen asynchronously; peek waits for it without taking it off
		// the queue.
		Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent relaunch = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK must be set in the intent's flags, so the splash screen
		// replaces the whole old task.
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// Only one activity was started, so logout did not also open a login screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(YktApplication.get().isLogin());
		assertNull(YktApplication.get().getUserInfo());

		Backend.launch();
		Backend.await(() -> Backend.server().lastParams("bbs/allArticles") != before);
		// The first article request after relaunch must not send a token parameter.
		assertNull(Backend.server().lastParams("bbs/allArticles").get("token"));
	}
}
