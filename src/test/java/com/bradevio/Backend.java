/*
 * Keeps one StubServer for the whole JVM run and points the app at it through system properties
 * before the app reads them. Every entry point goes through server(), which also notices a new
 * Robolectric application and clears state that earlier tests left in static places. launch drives
 * the splash and the guide into ActivityMain. await pumps the main looper while worker threads
 * answer. post, signIn and page talk to the server directly over HTTP.
 */
package com.bradevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevio.main.ActivityMain;
import com.bradevio.other.SplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.bradevio.model.UserInfo;
import com.bradevio.server.StubServer;
import com.bradevio.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helper: starts the stand-in server once per run, points the app at it and waits for its answers. */
public final class Backend {

	/**
	 * Static, so one server serves every test in the JVM.
	 */
	private static StubServer server;
	/**
	 * The application seen last, used to tell that a new test has begun.
	 */
	private static Application application;

	private Backend() {
	}

	/**
	 * The running stand-in; API.base_url reads the property set here when the app first touches API. The first call
	 * of a test also unregisters the local receivers of earlier tests' screens, which outlive them in the shared manager,
	 * and forgets the last click, so that a click of an earlier test does not make this test's first click a double one.
	 */
	public static synchronized StubServer server() {
		// Robolectric gives each test a fresh application, so a changed identity marks the first
		// call of a new test.
		if (application != RuntimeEnvironment.getApplication()) {
			application = RuntimeEnvironment.getApplication();
			forgetEarlierScreens();
		}
		// Started only once; later tests reuse the same server and the data it holds.
		if (server == null) {
			server = new StubServer();
			try {
				server.start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("bradevio.base_url", server.baseUrl());
			System.setProperty("bradevio.match_url", server.baseUrl());
		}
		return server;
	}

	@SuppressWarnings("unchecked")
	private static void forgetEarlierScreens() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(application);
		try {
			Field lastClick = Utils.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			// 0 puts the last click far enough in the past that the next click is accepted.
			lastClick.setLong(null, 0);
			Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
			receivers.setAccessible(true);
			// The keys are copied first because unregisterReceiver removes entries from the same
			// map.
			for (BroadcastReceiver receiver : new ArrayList<BroadcastReceiver>(
					((Map<BroadcastReceiver, ?>) receivers.get(manager)).keySet())) {
				manager.unregisterReceiver(receiver);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app as its launcher does: splash, its two seconds, the first-run guide; answers the main screen. */
	public static ActivityMain launch() {
		// Called first so the base URL properties are set before any screen is created.
		server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Advances the main looper clock by two seconds, the splash's wait.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		await(() -> find(splash.getWindow().getDecorView(), ViewPager.class) != null);
		// Page index 2 is where the guide's enter button is looked for below.
		find(splash.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
		await(() -> splash.findViewById(R.id.view_guidance_btn_enter) != null);
		splash.findViewById(R.id.view_guidance_btn_enter).performClick();
		// The intent the enter button started; ActivityMain is built from it, so it sees the same
		// extras.
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityMain.class, next).setup().visible().get();
	}

	/** Opens the mine tab of the main screen and taps one of its entries, past the double-tap guard; answers the intent it starts. */
	public static Intent openMineEntry(ActivityMain main, int entry) throws InterruptedException {
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		await(() -> main.findViewById(entry) != null);
		// 600 ms of real time exceeds the 500 ms window of Utils.isFastDoubleClick.
		Thread.sleep(600);
		main.findViewById(entry).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The first view of a type in a view tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// Searches depth-first in child order, and the root itself may match.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Registers a user on the stand-in and stores its login in the app as LoginActivity does; answers the token. */
	public static String signIn(String mobile) {
		post("user/vcode", "mobile=" + mobile);
		// The code is read from the server after the vcode request, as a user would read it from
		// the SMS.
		post("user/regUser", "mobile=" + mobile + "&username=" + mobile + "&password=secret1&vcode=" + server().smsCode(mobile));
		String response = post("user/login", "username=" + mobile + "&password=secret1");
		UserInfo info = UserInfo.parser(response);
		YktApplication.get().setUserInfo(info);
		return info.token;
	}

	/** A request straight to the stand-in, as the app would send it; answers the body. */
	public static String post(String path, String form) {
		try {
			// The form travels as the query string of a POST with no body.
			HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path + "?" + form).openConnection();
			conn.setRequestMethod("POST");
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The page the stand-in serves at one of its URLs, as a web view of the app would fetch it. */
	public static String page(String url) {
		// The base URL prefix is cut off so the rest becomes the path; an empty form leaves a
		// trailing "?".
		return post(url.substring(server().baseUrl().length()), "");
	}

	/** A URL on this machine where nothing listens: a server that cannot be reached. */
	public static String unreachable(String path) throws IOException {
		// Binding to port 0 takes a free port, and closing the socket when the try ends leaves
		// nothing listening there.
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://127.0.0.1:" + closed.getLocalPort() + "/" + path;
		}
	}

	/** Taps a list's "more" footer while its page cannot be fetched: the network error shows and the footer is ready again. */
	public static void aFailedPageLeavesTheFooterReady(TextView more) {
		more.performClick();
		// Waits for the error toast; after it, the footer must show its idle text again.
		await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		Assert.assertEquals("查看更多", more.getText().toString());
	}

	/** The contrast ratio of two colours as WCAG measures it: 1 for the same colour, 21 for black on white. */
	public static double contrast(int a, int b) {
		float la = Color.luminance(a), lb = Color.luminance(b);
		// Black has luminance 0 and white 1, so (1 + 0.05) / (0 + 0.05) = 21.
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	/** Runs the main looper until the condition holds (network answers arrive on worker threads). */
	public static void await(Callable<Boolean> condition) {
		// A 10 second deadline in wall-clock time.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached in 10 s");
				}
				// Idling runs what worker threads have posted; the short sleep gives them time to
				// post more.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// Rethrown as is, so the timeout is not wrapped by the catch below.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// A last idle runs whatever is still queued once the condition has held.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
