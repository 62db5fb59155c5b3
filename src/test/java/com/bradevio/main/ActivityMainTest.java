/*
 * Robolectric tests of the main activity: login gating of the tabs, the exit prompt, the offline
 * reload bar, the refresh after a long absence, the announcement dialog and the crash upload.
 * Every test first calls Backend.server(). Several use feedWithTwoPages to load a second page of
 * the home feed, so that a later refresh shows up as the feed dropping back to ten articles.
 */
package com.bradevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.main.mine.FragmentMainMineAll;
import com.bradevio.main.wanshe.FragmentMainWanshe;
import com.bradevio.net.API;
import com.bradevio.utils.CrashHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/**
	 * getCount includes header and footer views, so twelve rows with one header and one footer
	 * give ten articles.
	 */
	private static int articles(ListView feed) {
		return feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
	}

	/** The home feed after its footer loaded the second page. */
	private static CustomPullRefreshListView feedWithTwoPages(ActivityMain main) {
		CustomPullRefreshListView feed = Backend.find(main.getWindow().getDecorView(), CustomPullRefreshListView.class);
		Backend.await(() -> articles(feed) == 10);
		// The load-more control is in the last adapter row: a fresh view is built for it and its
		// first TextView is clicked.
		Backend.find(feed.getAdapter().getView(feed.getCount() - 1, null, feed), TextView.class).performClick();
		// Ten is the first page size these tests rely on, so more than ten shows that a second
		// page was appended.
		Backend.await(() -> articles(feed) > 10);
		return feed;
	}

	private static String startedClass(ActivityMain main) {
		// Takes and removes the oldest recorded start, so two checks in a row read two different
		// intents.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Signed out, the forum and mine tabs start the login screen and leave home checked; signed
	 * in, they show their fragments and start nothing. Back asks first: the negative button keeps
	 * the activity and the positive one finishes it.
	 */
	@Test
	public void theForumAndMineTabsAskForALoginAndBackAsksBeforeLeaving() {
		Backend.server();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		RadioButton home = main.findViewById(R.id.activity_group_radioButton0);
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(main));
		assertTrue(home.isChecked());
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(main));
		assertTrue(home.isChecked());

		Backend.signIn("13920000001");
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentMainWanshe.class.getName()).isVisible());
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentMainMineAll.class.getName()).isVisible());
		// Proves that the signed-in taps started nothing, because startedClass already took the
		// earlier login intents.
		assertNull(shadowOf(main).getNextStartedActivity());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出应用吗", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs whatever the button posted before isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineShowsTheReloadBarWhoseReloadRefreshesTheTabs() throws Exception {
		Backend.server();
		ConnectivityManager connectivity = (ConnectivityManager) YktApplication.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// The disconnected Wi-Fi info is set before the activity is created, so the activity
		// starts offline; online keeps the real info so it can be restored later.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		View bar = main.findViewById(R.id.layout_main_ll_refresh);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The feed still loads while the network is reported down, so its second page serves as
		// the baseline for the refresh.
		CustomPullRefreshListView feed = feedWithTwoPages(main);

		Thread.sleep(600);
		// A reload while still offline keeps the bar; after the real info is restored, the next
		// reload hides the bar and the feed drops back to ten, which shows the tabs were
		// refreshed.
		main.findViewById(R.id.layout_main_iv_refresh).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		Thread.sleep(600);
		main.findViewById(R.id.layout_main_iv_refresh).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		Backend.await(() -> articles(feed) == 10);
	}

	@Test
	public void comingBackAfterThreeMinutesRefreshesTheTabs() throws Exception {
		Backend.server();
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup().visible();
		CustomPullRefreshListView feed = feedWithTwoPages(controller.get());
		int held = articles(feed);
		// A short trip to the background keeps both pages: after a second of waiting and idling,
		// the count must be unchanged.
		controller.pause().stop().restart().start().resume();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(held, articles(feed));

		controller.pause().stop();
		// Three minutes pass.
		PreferenceUitl prefs = PreferenceUitl.getInstance(YktApplication.get());
		// Moves the saved unactivity_time back by three minutes and one millisecond, so a saved
		// 1,000,000 becomes 819,999 and the restart sees an absence just past three minutes.
		prefs.saveLong("unactivity_time", prefs.getLong("unactivity_time", 0) - 3 * 60 * 1000 - 1);
		controller.restart().start().resume();
		Backend.await(() -> articles(feed) == 10);
	}

	@Test
	public void theServersAnnouncementsOpenInADialogThatCloses() throws Exception {
		Backend.server();
		Robolectric.buildActivity(ActivityMain.class).setup();
		// The dialog appears after setup, so the test waits until the latest dialog is showing.
		Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = dialog.findViewById(R.id.layout_notification_lv);
		JSONArray held = new JSONObject(Backend.post("tools/notification", "")).getJSONArray("data");
		assertEquals(held.length(), rows.getCount());
		for (int i = 0; i < held.length(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			String title = ((TextView) row.findViewById(R.id.item_notification_tv_title)).getText().toString();
			// Each title only has to end with two spaces and the server's title, which leaves room
			// for whatever the row puts in front.
			assertTrue(title, title.endsWith("  " + held.getJSONObject(i).getString("title")));
			assertEquals(held.getJSONObject(i).getString("content"),
					((TextView) row.findViewById(R.id.item_notification_tv_content)).getText().toString());
		}
		dialog.findViewById(R.id.layout_notification_iv_close).performClick();
		assertFalse(dialog.isShowing());

		// a screen left before its announcements arrive opens no dialog
		int before = ShadowDialog.getShownDialogs().size();
		// The activity is created and finished before its announcements can arrive; no new dialog
		// may be shown for it.
		Robolectric.buildActivity(ActivityMain.class).create().get().finish();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(before, ShadowDialog.getShownDialogs().size());

		String notification = API.notification;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so the announcement request cannot connect; API.notification is static, so the finally
		// block restores it for later tests.
		try (ServerSocket closed = new ServerSocket(0)) {
			API.notification = "http://127.0.0.1:" + closed.getLocalPort() + "/tools/notification";
		}
		try {
			int shown = ShadowDialog.getShownDialogs().size();
			Robolectric.buildActivity(ActivityMain.class).setup();
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
		} finally {
			API.notification = notification;
		}
	}

	@Test
	public void aRecordedCrashReachesTheServerOnceOnTheNextStart() throws Exception {
		Backend.server();
		// nanoTime makes the marker unique, so logs from other tests are not matched.
		String marker = "home crash " + System.nanoTime();
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException(marker));
		Robolectric.buildActivity(ActivityMain.class).setup();
		Backend.await(() -> Backend.server().crashLogs().stream().anyMatch(log -> log.contains(marker)));
		String log = Backend.server().crashLogs().stream().filter(l -> l.contains(marker)).findFirst().get();
		// The uploaded log starts with the exception's toString, a newline and a tab before the
		// first frame.
		assertTrue(log, log.startsWith("java.lang.IllegalStateException: " + marker + "\n\tat "));

		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(ActivityMain.class).setup();
		// The second start is waited on until another dialog shows and then given 500 ms; in that
		// time a repeated upload could arrive, yet only one log with the marker may exist.
		Backend.await(() -> ShadowDialog.getShownDialogs().size() > shown);
		Thread.sleep(500);
		assertEquals(1, Backend.server().crashLogs().stream().filter(l -> l.contains(marker)).count());
	}
}
