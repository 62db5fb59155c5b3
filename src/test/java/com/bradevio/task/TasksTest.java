/*
 * Walks the task hall and its task screens against the local backend. It checks daily sign-in on
 * the seven-day grid, campaign reward claims, daily share credits and the lottery web page. The
 * tests assert what each screen shows and compare coin balances read from the server before and
 * after each action. Most of them reuse the helpers at the end: open builds and sets up an
 * activity, signGrid and campaigns wait for the adapter's expected row count, tap clicks and waits
 * for a toast, and today finds the grid index whose date is the current day.
 */
package com.bradevio.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.account.LoginActivity;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.SignInfo;
import com.bradevio.net.API;
import com.bradevio.other.WebViewActivity;
import com.bradevio.task.sign.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	@Test
	public void theTaskHallOpensEachTaskScreenAndTheLotteryPageWithTheToken() throws Exception {
		Backend.server();
		TaskHallActivity hall = open(TaskHallActivity.class, null);
		hall.findViewById(R.id.layout_task_fragment_taskhall_ll_sign).performClick();
		// Signed out, the sign entry leads to the login screen instead of the sign screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());

		String token = Backend.signIn("13960100001");
		int[] entries = {R.id.layout_task_fragment_taskhall_ll_sign, R.id.layout_task_fragment_taskhall_ll_award,
				R.id.layout_task_fragment_taskhall_ll_share, R.id.layout_task_fragment_taskhall_ll_sportguest,
				R.id.layout_task_fragment_taskhall_ll_choujiang, R.id.layout_task_fragment_taskhall_ll_ticket};
		// Paired by index with entries; the null marks the one entry that starts no activity.
		Class<?>[] screens = {SignActivity.class, RewardActivity.class, ShareActivity.class, MatchActivity.class, null,
				WebViewActivity.class};
		Intent next = null;
		for (int i = 0; i < entries.length; i++) {
			Thread.sleep(600);
			hall.findViewById(entries[i]).performClick();
			next = shadowOf(hall).getNextStartedActivity();
			// Nulls map to null on both sides, so the entry without a screen passes only if
			// nothing was started.
			assertEquals(screens[i] == null ? null : screens[i].getName(), next == null ? null : next.getComponent().getClassName());
		}
		// After the loop, next holds the ticket entry's intent, which opens the web page under
		// test.
		WebViewActivity lottery = open(WebViewActivity.class, next);
		assertEquals("数字竞猜", text(lottery.getWindow().getDecorView(), R.id.include_head_papel_title));
		WebView web = (WebView) lottery.findViewById(R.id.layout_help_web);
		// The page URL is API.ticket with the sign-in token URL-encoded as its query parameter.
		assertEquals(API.ticket + "?token=" + URLEncoder.encode(token, "UTF-8"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void signingInTodayCreditsItsCoinsOnce() {
		String mobile = "13960100002";
		Backend.signIn(mobile);
		GridView grid = signGrid();
		String[] days = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
		for (int i = 0; i < 7; i++) {
			assertEquals(days[i], text(grid.getAdapter().getView(i, null, grid), R.id.item_sign_tv_time));
		}
		int today = today(grid);
		// Index 6 is the last day of the week, so there is a later day to tap only when today is
		// earlier.
		if (today < 6) {
			grid.getAdapter().getView(today + 1, null, grid).performClick();
			assertEquals("还没到打卡时间呢~", ShadowToast.getTextOfLatestToast());
		}

		// The coins shown for today's item are the amount the server must add, e.g. a balance of
		// 100 with 20 coins on today's item must read 120 afterwards.
		int coins = ((SignInfo) grid.getAdapter().getItem(today)).coins;
		int before = Backend.server().coins(mobile);
		tap(grid, today, "完成打卡获得：" + coins + "通币");
		assertEquals(before + coins, Backend.server().coins(mobile));
		// The item gets a non-zero uid once the grid has reloaded after the sign, so the row is
		// read only after that.
		Backend.await(() -> ((SignInfo) grid.getAdapter().getItem(today)).uid != 0);
		View signed = grid.getAdapter().getView(today, null, grid);
		assertEquals("+" + coins, text(signed, R.id.item_sign_tv_coin));
		// the reward reads on the signed day's background
		int background = ((BitmapDrawable) signed.findViewById(R.id.item_sign_rl).getBackground()).getBitmap().getPixel(0, 0);
		assertTrue(Backend.contrast(((TextView) signed.findViewById(R.id.item_sign_tv_coin)).getCurrentTextColor(), background) >= 3);

		// Resetting first means a null toast proves that tapping an already signed day showed
		// nothing.
		ShadowToast.reset();
		signed.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondSignInTheSameDayIsRefusedWithTheServersMessage() {
		String mobile = "13960100003";
		String token = Backend.signIn(mobile);
		GridView grid = signGrid();
		// the same account signs on another device while this grid is open
		Backend.post("tools/signin", "token=" + token);
		int credited = Backend.server().coins(mobile);
		tap(grid, today(grid), "今天已经签到过了");
		// The refused tap must not change the balance that the direct sign left.
		assertEquals(credited, Backend.server().coins(mobile));
	}

	@Test
	public void aFinishedCampaignIsClaimedOnceAndItsCoinsCredited() {
		String mobile = "13960100004";
		Backend.signIn(mobile);
		ListView first = campaigns();
		// The first campaign needs one sign and the second needs three, and a new user has done
		// none.
		assertEquals("进度:0/1", text(row(first, 0), R.id.item_campain_tv_status));
		assertEquals("进度:0/3", text(row(first, 1), R.id.item_campain_tv_status));
		row(first, 0).performClick();
		assertEquals("未完成任务", ShadowToast.getTextOfLatestToast());

		GridView grid = signGrid();
		// Passes only the toast's prefix, since tap matches with startsWith and the coin count is
		// not needed here.
		tap(grid, today(grid), "完成打卡获得：");
		ListView rewards = campaigns();
		// Opened before the claim, so this list still shows the first campaign as claimable when
		// it is tapped later.
		ListView other = campaigns();
		assertEquals("领取奖励", text(row(rewards, 0), R.id.item_campain_tv_status));
		int before = Backend.server().coins(mobile);
		row(rewards, 0).performClick();
		Backend.await(() -> "完成任务获得 50通币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已完成", text(row(rewards, 0), R.id.item_campain_tv_status));
		// The first campaign's reward is 50 coins, matching the label that campaigns checks.
		assertEquals(before + 50, Backend.server().coins(mobile));

		// a second screen opened before the claim still offers it: the server refuses
		row(other, 0).performClick();
		Backend.await(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 50, Backend.server().coins(mobile));
		// A freshly opened list reflects the server and shows the campaign as done.
		assertEquals("已完成", text(row(campaigns(), 0), R.id.item_campain_tv_status));
	}

	@Test
	public void eachDailyShareIsReportedAndCreditedOnceADay() throws Exception {
		String mobile = "13960100005";
		Backend.signIn(mobile);
		ShareActivity share = shareScreen();
		TextView circle = (TextView) share.findViewById(R.id.layout_share_tv_share_weinxin_circle_coin);
		TextView qzone = (TextView) share.findViewById(R.id.layout_share_tv_share_qzone_coin);
		// Each of the two daily shares is worth 10 coins, so both together add 20.
		assertEquals("+ 10通币", circle.getText().toString());
		assertEquals("+ 10通币", qzone.getText().toString());
		int before = Backend.server().coins(mobile);

		share.findViewById(R.id.layout_share_tv_share_weixin_circle).performClick();
		Backend.await(() -> "已完成".equals(circle.getText().toString()));
		// The WeChat circle share is reported to fund/share with media set to wechatTimeline.
		assertEquals("wechatTimeline", Backend.server().lastParams("fund/share").get("media"));
		Thread.sleep(600);
		share.findViewById(R.id.layout_share_tv_share_qzone).performClick();
		Backend.await(() -> "已完成".equals(qzone.getText().toString()));
		assertEquals(before + 20, Backend.server().coins(mobile));

		Thread.sleep(600);
		// The same share a second time that day is refused with the server's message and credits
		// nothing.
		share.findViewById(R.id.layout_share_tv_share_weixin_circle).performClick();
		Backend.await(() -> "今天已经分享过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 20, Backend.server().coins(mobile));

		// A fresh screen reads the day's state from the server, so both shares show as done.
		ShareActivity again = shareScreen();
		assertEquals("已完成", text(again.getWindow().getDecorView(), R.id.layout_share_tv_share_weinxin_circle_coin));
		assertEquals("已完成", text(again.getWindow().getDecorView(), R.id.layout_share_tv_share_qzone_coin));
	}

	/** The share screen once task/status has filled its labels and user/shareUrl has armed its buttons. */
	private ShareActivity shareScreen() throws Exception {
		ShareActivity share = open(ShareActivity.class, null);
		// mShareController is private; reflection lets the wait observe when the share buttons
		// have been armed.
		java.lang.reflect.Field controller = ShareActivity.class.getDeclaredField("mShareController");
		controller.setAccessible(true);
		TextView qzone = (TextView) share.findViewById(R.id.layout_share_tv_share_qzone_coin);
		Backend.await(() -> controller.get(share) != null && qzone.getText().length() > 0);
		return share;
	}

	private GridView signGrid() {
		GridView grid = (GridView) open(SignActivity.class, null).findViewById(R.id.layout_sign_gv);
		// The grid is ready once the adapter holds all seven days of the week.
		Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
		return grid;
	}

	private static int today(GridView grid) {
		// BASIC_ISO_DATE gives yyyyMMdd, parsed as an eight-digit number to compare with each
		// item's dt.
		int today = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
		int i = 0;
		// Expects one of the grid's items to carry today's date.
		while (((SignInfo) grid.getAdapter().getItem(i)).dt != today) {
			i++;
		}
		return i;
	}

	private static void tap(GridView grid, int day, String toast) {
		grid.getAdapter().getView(day, null, grid).performClick();
		// Matches by prefix, so callers may pass the whole message or only its start.
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(toast));
	}

	private ListView campaigns() {
		ListView list = (ListView) open(RewardActivity.class, null).findViewById(R.id.layout_task_award_list_lv);
		// Exactly two campaigns are expected; the first checks below rely on that order.
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("首次签到", text(row(list, 0), R.id.item_campain_tv_describe));
		assertEquals("+ 50通币", text(row(list, 0), R.id.item_campain_tv_point));
		return list;
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume, so its views and first
		// requests exist on return; a null intent gives the default launch.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static View row(ListView list, int position) {
		// Passes no view to reuse, so every call builds the row afresh from the adapter's current
		// item.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
