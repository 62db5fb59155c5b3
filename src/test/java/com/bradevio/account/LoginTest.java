/*
 * Exercises the login screen against the StubServer. It covers a phone and password login that
 * opens the main screen, and the refusals for empty, short and wrong input. It also covers a
 * WeChat account unknown to the server, which first registers a phone and later signs in directly.
 */
package com.bradevio.account;

import static com.bradevio.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.register.RegisterActivity;
import com.bradevio.main.ActivityMain;
import com.bradevio.utils.LoginVerifyController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void freshProcess() {
		// Touching the server also clears the click guard and the receivers left by earlier tests.
		Backend.server();
		// A new process has no WeChat profile pending from an earlier sign-in.
		LoginVerifyController.openid = null;
	}

	@Test
	public void phoneAndPasswordOpenTheMainScreen() throws Exception {
		register("13910000001", "secret1");
		LoginActivity login = logIn("13910000001", "secret1");
		assertEquals(ActivityMain.class.getName(), started(login));
		assertTrue(YktApplication.get().isLogin());
		assertEquals("13910000001", YktApplication.get().getUserInfo().mobile_number);
	}

	@Test
	public void missingOrShortInputAndAWrongPasswordAreRefused() throws Exception {
		register("13910000002", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The checks run in order: no phone first, then no password, then a password under six
		// characters.
		assertEquals("请输入手机号", tap(login, R.id.layout_login_btn_login));
		type(login, R.id.layout_login_et_mobile, "13910000002");
		assertEquals("请输入密码", tap(login, R.id.layout_login_btn_login));
		type(login, R.id.layout_login_et_pwd, "secre");
		// Five characters, "secre", are refused.
		assertEquals("密码长度必须大于6位数", tap(login, R.id.layout_login_btn_login));
		type(login, R.id.layout_login_et_pwd, "secret2");
		// A wrong password of sufficient length reaches the server, whose refusal arrives as a
		// toast.
		tap(login, R.id.layout_login_btn_login);
		awaitToast("用户名或密码错误");
		// The screen stays open and no login is stored.
		assertTrue(!login.isFinishing() && !YktApplication.get().isLogin());
	}

	@Test
	public void anUnknownWeChatAccountRegistersThenSignsInWithWeChat() throws Exception {
		useWeChatAccount("device13910000003");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.layout_login_btn_loginWeixin);
		// The WeChat tap leads to a screen started for a result, once the server has answered.
		Backend.await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
		assertTrue(next.getBooleanExtra("isFromWX", false));
		// in the login's own task, so that the result set on success reaches the login, which closes
		assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// The registration screen is built from the exact intent the login started.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		type(register, R.id.layout_register_step1_et_phone, "13910000003");
		tap(register, R.id.layout_register_step1_btn_version);
		// Waits until the server holds a code for the number, since the code request is answered
		// asynchronously.
		Backend.await(() -> Backend.server().smsCode("13910000003") != null);
		type(register, R.id.layout_register_step1_et_version, Backend.server().smsCode("13910000003"));
		type(register, R.id.layout_register_step1_et_pwd, "secret1");
		tap(register, R.id.layout_register_step1_btn_nextStep);
		Backend.await(() -> register.isFinishing());
		assertEquals(ActivityMain.class.getName(), started(register));
		// The registration's result code is handed to the login directly, because the two screens
		// were built separately.
		shadowOf(login).receiveResult(next, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());
		JSONObject user = serverUser(YktApplication.get().token);
		// The server derives the WeChat profile from the device id set above.
		assertEquals("openid_device13910000003", user.getString("open_id"));
		assertEquals("微信用户0003", user.getString("nick_name"));
		assertEquals("http://wx.example/headimg/device13910000003.png", user.getString("icon_url"));
		// A simulated restart still finds the stored login.
		assertEquals("13910000003", restart().getUserInfo().mobile_number);

		YktApplication.get().logout();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Now that the WeChat account is known, the same tap finishes the login screen without a
		// registration step.
		tap(again, R.id.layout_login_btn_loginWeixin);
		Backend.await(() -> again.isFinishing());
		assertEquals(ActivityMain.class.getName(), started(again));
		assertEquals("13910000003", restart().getUserInfo().mobile_number);
	}
}
