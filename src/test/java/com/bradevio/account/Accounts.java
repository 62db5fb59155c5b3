/*
 * Static steps the account tests combine. They create users and read them back on the StubServer
 * through Backend, and drive the login screen by typing and tapping. They also simulate a process
 * restart and a WeChat identity, and read toasts, started screens and dialog options through
 * Robolectric shadows.
 */
package com.bradevio.account;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ykt.networktool.tools.VolleyConfiguration;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.net.NetworkUtility;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

/** Steps shared by the account tests. */
public final class Accounts {

	private Accounts() {
	}

	/** A user registered straight on the stand-in, not logged in on the app. */
	public static void register(String mobile, String password) {
		Backend.post("user/vcode", "mobile=" + mobile);
		// The verification code is the one the server recorded for the vcode request just sent.
		Backend.post("user/regUser", "mobile=" + mobile + "&username=" + mobile + "&password=" + password
				+ "&vcode=" + Backend.server().smsCode(mobile));
	}

	/** The user object the stand-in holds for a token. */
	public static JSONObject serverUser(String token) throws Exception {
		// The user lies under "data" in the answer.
		return new JSONObject(Backend.post("user/info", "token=" + token)).getJSONObject("data");
	}

	/** The stand-in WeChat account of this device follows its device id. */
	public static void useWeChatAccount(String deviceId) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
	}

	/** A new process over the same storage: a new application object, no token among the request parameters. */
	public static YktApplication restart() throws Exception {
		// Both request parameter sets drop the token, since a fresh process starts without one.
		NetworkUtility.removeParam("token");
		VolleyConfiguration.removeParam("token");
		YktApplication app = new YktApplication();
		// attachBaseContext is protected, so it is called by reflection; sharing the current base
		// context keeps the same storage.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
		// onCreate runs as on a real start, over that shared storage.
		app.onCreate();
		return app;
	}

	/** Logs in on the login screen with a phone number and password; answers the screen once it has closed. */
	public static LoginActivity logIn(String mobile, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.layout_login_et_mobile, mobile);
		type(login, R.id.layout_login_et_pwd, password);
		tap(login, R.id.layout_login_btn_login);
		// Pumps the main looper until the login screen finishes after the server's answer.
		Backend.await(() -> login.isFinishing());
		return login;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A tap once the app's double-tap guard (500 ms of real time) has passed; answers the toast it leads to. */
	public static String tap(Activity activity, int id) throws InterruptedException {
		// Sleeping 600 ms clears the 500 ms window even if the previous tap was just now.
		Thread.sleep(600);
		// Reset first, so the toast returned below can only come from this tap; the answer is null
		// when the tap shows none.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast, as a server answer leads to. */
	public static void awaitToast(String text) {
		Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The class name of the screen an activity has started last. */
	public static String started(Activity activity) {
		// getNextStartedActivity also removes the intent, so a second call sees the next one.
		return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Picks an option of the sheet the screen has just shown. */
	public static void choose(String option) {
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option).performClick();
	}

	private static View withText(View view, String text) {
		// Searches depth-first for a TextView with exactly this text; a Button matches too, being
		// a TextView.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the cropper hands back in "data": a 250x250 picture. */
	public static Bitmap croppedPicture() {
		Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// An opaque fill, so the picture is not blank.
		picture.eraseColor(0xff1e78c8);
		return picture;
	}

	/** The stand-in serves a PNG image at the URL. */
	public static void assertServesPng(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Only the first four bytes are compared, against the start of the PNG signature; a
			// shorter body is padded with zeros by Arrays.copyOf and fails.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(in.readAllBytes(), 4));
		}
	}
}
