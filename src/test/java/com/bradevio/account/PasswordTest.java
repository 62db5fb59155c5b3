/*
 * Drives the forgotten-password and change-password screens under Robolectric against the test
 * backend, then checks the outcome by logging in over the raw API. Each test meets the form's
 * checks one at a time, filling one more field per tap, before a real request is sent. The
 * server's answer is awaited by polling until the screen finishes. logsIn posts to user/login and
 * reads the success flag, so both tests end by showing the old password is refused and the new one
 * accepted.
 */
package com.bradevio.account;

import static com.bradevio.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.user.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Ids on the forgotten-password screen; from AMEND on, the ids are on the change-password
	 * screen.
	 */
	private static final int RESET = R.id.layout_forget_reset_pwd;
	private static final int PHONE = R.id.layout_forget_et_phone;
	private static final int VCODE = R.id.layout_forget_et_version;
	private static final int PASSWORD = R.id.layout_forget_et_pwd_new;
	private static final int AMEND = R.id.layout_amend_btn_amend;
	private static final int OLD = R.id.layout_amend_et_pwd;
	private static final int NEW = R.id.layout_amend_et_pwd_new;
	private static final int AGAIN = R.id.layout_amend_et_pwd_new_again;

	/**
	 * The body is joined by plain concatenation, which holds for the plain digits and letters
	 * these tests pass. The result is the JSON success field; it throws if the answer is not JSON
	 * or has no such field.
	 */
	private static boolean logsIn(String mobile, String password) throws Exception {
		return new JSONObject(Backend.post("user/login", "username=" + mobile + "&password=" + password)).getBoolean("success");
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
		// The account must exist before the reset; its first password, secret1, is the one the end
		// of the test shows is refused.
		register("13910000021", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Tapping the link only records the next intent; ForgetActivity is built from that intent,
		// so the hand-off itself is covered.
		tap(login, R.id.layout_login_tv_forget);
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The checks fire in a fixed order: phone, then code, then new password, then its length,
		// then its characters.
		assertEquals("请输入手机号码", tap(forget, RESET));
		type(forget, PHONE, "13910000021");
		assertEquals("请输入验证码", tap(forget, RESET));
		// 000000 only gets past the empty-code check; it is the value sent, and refused, on the
		// first real reset below.
		type(forget, VCODE, "000000");
		assertEquals("请输入新密码", tap(forget, RESET));
		type(forget, PASSWORD, "new12");
		// new12 has five characters and fails the length rule; secret1 and newpass1, with seven
		// and eight, pass it.
		assertEquals("密码长度必须大于6位数", tap(forget, RESET));
		type(forget, PASSWORD, "new-pass");
		// new-pass is long enough but holds a hyphen, so it reaches the character rule.
		assertEquals("密码只能由数字、字母、下划线组成,以数字或字母开头", tap(forget, RESET));

		type(forget, PASSWORD, "newpass1");
		// A code must be requested first so the server has one stored for this number.
		tap(forget, R.id.layout_forget_btn_get_version);
		awaitToast("验证码已发送");
		// The placeholder code is sent now and refused by the server, not by the form.
		tap(forget, RESET);
		awaitToast("验证码错误");
		// smsCode reads back the code the test server issued for this number, which a user would
		// get by SMS.
		type(forget, VCODE, Backend.server().smsCode("13910000021"));
		tap(forget, RESET);
		// The reset answers asynchronously; the screen finishing is the sign it succeeded, and
		// only then is the latest toast read.
		Backend.await(() -> forget.isFinishing());
		assertEquals("密码重置成功,请牢记您的密码", ShadowToast.getTextOfLatestToast());
		assertFalse(logsIn("13910000021", "secret1"));
		assertTrue(logsIn("13910000021", "newpass1"));
	}

	@Test
	public void thePasswordIsChangedFromTheAccountScreen() throws Exception {
		// signIn returns the session token, kept to show the change does not replace the stored
		// session; the change below succeeds with secret1, so that is this account's password.
		String token = Backend.signIn("13910000022");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Each screen is built from the intent its predecessor recorded, following user info,
		// account manager, change password.
		tap(info, R.id.layout_fragment_user_info_ll_myaccount);
		AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		tap(account, R.id.layout_account_manager_reset_pwd);
		AmendPwdActivity amend = Robolectric.buildActivity(AmendPwdActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();

		// Order of the form's checks: old password, new password, repeat, then the match between
		// the two new ones.
		assertEquals("请输入旧密码", tap(amend, AMEND));
		type(amend, OLD, "wrong12");
		assertEquals("请输入新密码", tap(amend, AMEND));
		type(amend, NEW, "changed1");
		assertEquals("请再次输入新密码", tap(amend, AMEND));
		type(amend, AGAIN, "changed2");
		assertEquals("两次密码不一致", tap(amend, AMEND));
		type(amend, AGAIN, "changed1");
		// With all fields filled and matching, the request goes out and the server refuses the old
		// password wrong12.
		tap(amend, AMEND);
		awaitToast("原密码错误");

		type(amend, OLD, "secret1");
		tap(amend, AMEND);
		Backend.await(() -> amend.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The token saved in preferences is still the one from sign-in, so the change keeps the
		// user signed in.
		assertEquals(token, PreferenceUitl.getInstance(amend).getString("token", null));
		assertFalse(logsIn("13910000022", "secret1"));
		assertTrue(logsIn("13910000022", "changed1"));
	}
}
