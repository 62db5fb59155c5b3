/*
 * Robolectric tests of the home screen's banner carousel: it pages by itself, shows captions, acts
 * on a tap by banner type, and a destroyed screen ignores the refresh broadcast. The tap helper
 * uses the main and pager fields, which the first test assigns before its first tap. Every
 * expectation indexes the bbs/banner answer, so banners 0 to 3 must be of the kinds asserted, in
 * that order.
 */
package com.bradevio.main.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.AutoScrollViewPager;
import com.bradevio.main.ActivityMain;
import com.bradevio.match.MatchActivity;
import com.bradevio.net.API;
import com.bradevio.other.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainHomeBannerTest {

	private ActivityMain main;
	private AutoScrollViewPager pager;

	/** Shows banner i and taps it, as a user would after the previous tap (fast repeats are dropped). */
	private Intent tap(int i) throws InterruptedException {
		Thread.sleep(600);
		// Without smooth scrolling the page becomes current at once; the banner view is then found
		// by a tag equal to its position.
		pager.setCurrentItem(i, false);
		pager.findViewWithTag(i).performClick();
		// Takes the started intent away, or null when the tap started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theBannersPageByThemselvesWithTheirCaptionsAndATapActsByItsType() throws Exception {
		Backend.server();
		JSONArray held = new JSONObject(Backend.post("bbs/banner", "")).getJSONArray("data");
		main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		CustomBannerView banner = main.findViewById(R.id.layout_main_fragment_tab_youba_banner);
		Backend.await(() -> Backend.find(banner, AutoScrollViewPager.class) != null);
		pager = Backend.find(banner, AutoScrollViewPager.class);
		TextView caption = Backend.find(banner, TextView.class);
		assertEquals(held.length(), pager.getAdapter().getCount());
		// Each step checks the current page and its caption, then moves the looper clock on 5 s
		// for one automatic page; after the last banner the pager wraps back to 0.
		for (int i = 0; i < held.length(); i++) {
			assertEquals(i, pager.getCurrentItem());
			assertEquals(held.getJSONObject(i).getString("note"), caption.getText().toString());
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		}
		assertEquals(0, pager.getCurrentItem());

		// Banner 0 opens the in-app web view as type 8, with its note as the text and its
		// action_url as the url.
		Intent web = tap(0);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(8, web.getIntExtra("type", 0));
		assertEquals(held.getJSONObject(0).getString("note"), web.getStringExtra("text"));
		assertEquals(held.getJSONObject(0).getString("action_url"), web.getStringExtra("url"));
		// Banner 1 hands its action_url to a VIEW intent for a browser.
		Intent browser = tap(1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(held.getJSONObject(1).getString("action_url"), browser.getDataString());
		// Banner 2 needs a login: signed out, it opens the login screen with a toast.
		assertEquals(LoginActivity.class.getName(), tap(2).getComponent().getClassName());
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());

		Backend.signIn("13920000003");
		// Signed in, banner 3's link resolves through the package manager to MatchActivity, so the
		// app handles that URL itself.
		Intent link = tap(3);
		assertEquals(held.getJSONObject(3).getString("action_url"), link.getDataString());
		assertEquals(MatchActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		// Signed in, banner 2 starts no activity and queues a download, named in the toast.
		assertNull(tap(2));
		JSONObject apk = held.getJSONObject(2);
		assertEquals(apk.getString("name") + " 添加至下载队列", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) YktApplication.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is a fixed base plus the banner's id, so id 5 gives 3398905.
		int id = 3398900 + apk.getInt("id");
		List<String> shown = new ArrayList<String>();
		long end = System.currentTimeMillis() + 10000;
		// Runs main-looper tasks one at a time, for up to 10 s, until the install screen is
		// started, and records each notification text that differs from the one before, so
		// repeated posts of the same text count once.
		while (shadowOf(YktApplication.get()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
				Notification n = shadowOf(notifications).getNotification(id);
				String text = n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
				if (text != null && (shown.isEmpty() || !text.equals(shown.get(shown.size() - 1)))) {
					shown.add(text);
				}
			}
		}
		// Exactly these three texts may appear, so no progress text other than the full one may be
		// posted.
		assertEquals(Arrays.asList("正在下载，请稍候...", "已经下载100%", "下载完成,点击安装"), shown);
		Intent install = shadowOf(YktApplication.get()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The notification's tap intent must point at the same file as the install screen.
		assertEquals(install.getData(), shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent().getData());
		try (InputStream in = new URL(apk.getString("action_url")).openStream()) {
			// The saved file must match, byte for byte, what action_url serves.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
		}
	}

	@Test
	public void aClosedHomeScreensBannersNoLongerReloadOnTheRefreshBroadcast() throws Exception {
		Backend.server();
		ActivityController<ActivityMain> closed = Robolectric.buildActivity(ActivityMain.class).setup();
		Backend.await(() -> closed.get().findViewById(R.id.layout_main_fragment_tab_youba_banner) != null);
		closed.pause().stop().destroy();
		String banner = API.banner;
		API.banner = Backend.unreachable("bbs/banner");
		try {
			// The reset clears earlier toasts, so the count covers only the broadcast.
			ShadowToast.reset();
			BroadcastManager.sendRefreshMain();
			ShadowLooper.idleMainLooper();
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			API.banner = banner;
		}
	}
}
