/*
 * Exercises two-step registration: the first screen checks phone, code and password and creates
 * the account; the second sets the avatar and nickname or skips straight to the main screen.
 * freshProcess clears static state so a WeChat openid left by another test cannot change how this
 * one registers. What the app sent is checked by reading the server back through Backend.server()
 * and serverUser.
 */
package com.bradevio.account.register;

import static com.bradevio.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.main.ActivityMain;
import com.bradevio.utils.LoginVerifyController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final int NEXT = R.id.layout_register_step1_btn_nextStep;
	private static final int CODE = R.id.layout_register_step1_btn_version;
	private static final int PHONE = R.id.layout_register_step1_et_phone;
	private static final int VCODE = R.id.layout_register_step1_et_version;
	private static final int PASSWORD = R.id.layout_register_step1_et_pwd;

	@Before
	public void freshProcess() {
		// Only the call's effect on the backend matters; the returned object is not kept.
		Backend.server();
		// A new process has no WeChat profile pending from an earlier sign-in.
		LoginVerifyController.openid = null;
	}

	@Test
	public void aCodeIsSentOnlyForAGoodNumberAndTheButtonCountsDown() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// An empty number is refused before any code is asked for.
		assertEquals("请输入手机号码", tap(register, CODE));
		// 2391000001 has ten digits and is refused as a wrong number; the eleven-digit number
		// below is accepted.
		type(register, PHONE, "2391000001");
		assertEquals("请输入正确的手机号码", tap(register, CODE));
		type(register, PHONE, "13910000011");
		tap(register, CODE);
		awaitToast("验证码已发送");
		assertNotNull(Backend.server().smsCode("13910000011"));
		Button button = (Button) register.findViewById(CODE);
		// One second of main-looper time shows 59 seconds left with the button disabled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59秒重新获取", button.getText().toString());
		assertFalse(button.isClickable());
		// Sixty more seconds run the countdown out and restore the label and clicks.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());
	}

	@Test
	public void registeringChecksTheFormAndTheCodeThenOpensTheProfileStep() throws Exception {
		// This number is registered first so the duplicate refusal can be shown below.
		register("13910000012", "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, PHONE, "13910000013");
		assertEquals("请输入验证码", tap(register, NEXT));
		// 000000 only fills the field; it is the value sent on the first registration tap.
		type(register, VCODE, "000000");
		assertEquals("请输入密码", tap(register, NEXT));
		// abc12 has five characters and fails the minimum length.
		type(register, PASSWORD, "abc12");
		assertEquals("密码长度必须大于6位数", tap(register, NEXT));
		// This string has 21 characters, one past the 20 allowed.
		type(register, PASSWORD, "abcdefghij0123456789x");
		assertEquals("密码长度不能超过20位数", tap(register, NEXT));
		// _abc123 is long enough but starts with an underscore.
		type(register, PASSWORD, "_abc123");
		assertEquals("密码只能由数字、字母、下划线组成,以数字或字母开头", tap(register, NEXT));

		// This password gets past the form, so the taps that follow reach the server.
		type(register, PASSWORD, "a_1.bc");
		tap(register, CODE);
		// Wait until a code exists; the registration tap still sends 000000 and gets the
		// wrong-code answer.
		Backend.await(() -> Backend.server().smsCode("13910000013") != null);
		tap(register, NEXT);
		awaitToast("验证码错误");
		// The already registered number is refused, and no session is left behind.
		type(register, PHONE, "13910000012");
		tap(register, NEXT);
		awaitToast("该手机号已注册");
		assertFalse(YktApplication.get().isLogin());

		type(register, PHONE, "13910000013");
		// The code the server issued for this number lets registration through.
		type(register, VCODE, Backend.server().smsCode("13910000013"));
		tap(register, NEXT);
		Backend.await(() -> register.isFinishing());
		// The success toast names the coins granted; \d+ accepts any amount.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("注册成功,赠送\\d+通币"));
		// Step two is started for a result, so it shows up in getNextStartedActivityForResult
		// rather than the plain started queue.
		assertEquals(RegisterStep2Activity.class.getName(),
				shadowOf(register).getNextStartedActivityForResult().intent.getComponent().getClassName());
		String token = YktApplication.get().token;
		// The new token is held by the application and also written to preferences.
		assertEquals(token, PreferenceUitl.getInstance(register).getString("token", null));
		assertEquals("13910000013", serverUser(token).getString("mobile_number"));
	}

	@Test
	public void theProfileStepUploadsTheCroppedAvatarAndSavesTheNickname() throws Exception {
		String token = Backend.signIn("13910000014");
		RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class).setup().get();
		// The nickname field starts filled with the mobile number; clearing it makes the nickname
		// required.
		assertEquals("13910000014", text(step2, R.id.layout_register_step2_et_username));
		type(step2, R.id.layout_register_step2_et_username, "");
		assertEquals("请输入昵称", tap(step2, R.id.layout_register_step2_btn_commit));

		// The avatar row opens a sliding sheet; choose picks its gallery option.
		tap(step2, R.id.layout_register_step2_rl_icon);
		Dialog sheet = ShadowDialog.getLatestDialog();
		choose("从手机相册选取");
		// the sheet slides away; shown again, it shows its options again
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		sheet.show();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_custom_sliding_dialog).getVisibility());
		sheet.dismiss();
		// The gallery option starts ACTION_PICK for a result; answering with an image Uri makes
		// the screen start the crop action for another result.
		Intent pick = shadowOf(step2).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(step2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(step2).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// a cropper that answers with its file's address and no bitmap leaves the screen as it was
		shadowOf(step2).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", Uri.parse("content://media/external/images/media/8")));
		assertFalse(step2.isFinishing());
		// Only a crop result carrying a bitmap under data starts the upload.
		shadowOf(step2).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", croppedPicture()));
		// The upload dialog shows, then closes on the answer.
		Backend.await(() -> ShadowDialog.getLatestDialog() instanceof LoadingTextDialog && !ShadowDialog.getLatestDialog().isShowing());

		type(step2, R.id.layout_register_step2_et_username, "Player Fourteen");
		tap(step2, R.id.layout_register_step2_btn_commit);
		Backend.await(() -> step2.isFinishing());
		assertEquals(ActivityMain.class.getName(), started(step2));
		// The server holds the new nickname and an icon_url; the app's user holds the same
		// address, and assertServesPng checks the file behind it.
		JSONObject user = serverUser(token);
		assertEquals("Player Fourteen", user.getString("nick_name"));
		assertEquals(user.getString("icon_url"), YktApplication.get().getUserInfo().icon_url);
		assertServesPng(user.getString("icon_url"));
	}

	@Test
	public void skippingTheProfileStepSendsNothingAndOpensTheMainScreen() throws Exception {
		Backend.signIn("13910000015");
		// The map recorded for the last changeUserInfo call before the skip.
		Map<String, String> lastChange = Backend.server().lastParams("user/changeUserInfo");
		RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class).setup().get();
		// Skip opens the main screen and finishes step two at once, with no server wait.
		tap(step2, R.id.layout_register_step2_btn_ignor);
		assertEquals(ActivityMain.class.getName(), started(step2));
		assertTrue(step2.isFinishing());
		// assertSame shows the recorded call is still the one from before, so skipping sent no
		// change.
		assertSame(lastChange, Backend.server().lastParams("user/changeUserInfo"));
	}
}
