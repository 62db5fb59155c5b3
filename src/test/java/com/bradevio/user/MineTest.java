/*
 * Tests the profile tab of the main screen and the user's coin and exchange records. The first
 * test compares every profile figure with the server's user/profile answer and checks that each
 * entry starts the right screen with the right type extra. The others open TaskActivity with type
 * 0 for task records and type 1 for exchange orders. They check the rows against task/list, check
 * that the screen does not fail when the share address cannot be fetched, and check that a
 * recycled exchange row does not keep the previous order's shared state.
 */
package com.bradevio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.gift.GiftActivity;
import com.bradevio.main.ActivityMain;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.MyCharge;
import com.bradevio.net.API;
import com.bradevio.task.TaskHallActivity;
import com.bradevio.user.setup.SetupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Test
	public void theMineTabShowsTheProfileAndItsEntriesOpenTheirScreens() throws Exception {
		String mobile = "13960300001";
		String token = Backend.signIn(mobile);
		ActivityMain main = Backend.launch();
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		// The tab fills asynchronously, so the wait is for the coin label to exist and to equal
		// the balance the server holds.
		Backend.await(() -> main.findViewById(R.id.layout_fragment_main_mine_tv_coins) != null
				&& text(main, R.id.layout_fragment_main_mine_tv_coins).equals("" + Backend.server().coins(mobile)));
		// leaving the tab and coming back shows it again
		main.findViewById(R.id.activity_group_radioButton0).performClick();
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		Backend.await(() -> main.findViewById(R.id.layout_fragment_main_mine_tv_coins).isShown());

		JSONObject profile = new JSONObject(Backend.post("user/profile", "token=" + token)).getJSONObject("data");
		// The float cast avoids integer division; e.g. rank 3 of 40 users gives 1 - 0.075 = 0.925,
		// which the pattern formats as 92.5%.
		String rank = new DecimalFormat("0.0%").format(1 - (float) profile.getInt("total_coins_rank") / profile.getInt("total_user"));
		assertEquals(rank, text(main, R.id.layout_fragment_main_mine_tv_progressbar));
		assertEquals("超过" + rank + "的玩舍用户 ", text(main, R.id.layout_fragment_main_mine_tv_rank));
		assertEquals("历史共获得" + profile.getInt("total_coins") + "通币", text(main, R.id.layout_fragment_main_mine_tv_coins_day));
		// and no label beside the all-time total calls it today's
		ViewGroup row = (ViewGroup) main.findViewById(R.id.layout_fragment_main_mine_tv_coins_day).getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			assertFalse(row.getChildAt(i) instanceof TextView && ((TextView) row.getChildAt(i)).getText().toString().startsWith("今日"));
		}
		assertEquals("" + profile.getInt("gift_num"), text(main, R.id.layout_fragment_main_mine_tv_gift));
		assertEquals("" + profile.getInt("owned_articles"), text(main, R.id.layout_fragment_main_mine_tv_postedArticles));
		assertEquals("" + profile.getInt("collected_articles"), text(main, R.id.layout_fragment_main_mine_tv_collectedArticles));
		assertEquals("" + profile.getInt("lottery_num"), text(main, R.id.layout_fragment_main_mine_tv_matchguess));
		assertEquals(mobile, text(main, R.id.layout_fragment_main_mine_tv_username));

		int[] entries = {R.id.layout_fragment_main_mine_tv_get_more, R.id.layout_fragment_main_mine_ll_coins,
				R.id.layout_fragment_main_mine_ll_gift, R.id.layout_fragment_main_mine_ll_postedArticles,
				R.id.layout_fragment_main_mine_ll_collectedArticles, R.id.layout_fragment_main_mine_ll_matchguess,
				R.id.layout_fragment_main_mine_ll_setup};
		Class<?>[] screens = {TaskHallActivity.class, TaskActivity.class, GiftActivity.class, UserActivity.class,
				UserActivity.class, MatchActivity.class, SetupActivity.class};
		// Paired with entries and screens; -1 is the getIntExtra default, meaning the entry sends
		// no type. The two UserActivity entries differ only by 0 and 1.
		int[] types = {-1, 0, 1, 0, 1, 9, -1};
		for (int i = 0; i < entries.length; i++) {
			// Every entry click is preceded by the same pause.
			Thread.sleep(600);
			main.findViewById(entries[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getIntExtra("type", -1));
		}
	}

	@Test
	public void theCoinRecordsListEveryAward() throws Exception {
		String token = Backend.signIn("13960300002");
		Intent records = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class)
				.putExtra("type", 0);
		TaskActivity screen = Robolectric.buildActivity(TaskActivity.class, records).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.layout_conversion_lv);
		Backend.await(() -> list.getAdapter() != null);
		assertEquals("任务记录", text(screen.getWindow().getDecorView(), R.id.include_head_papel_title));

		JSONArray held = new JSONObject(Backend.post("task/list", "token=" + token)).getJSONObject("data").getJSONArray("tasks");
		// The record list has one row per task that the server's task/list returns for this user.
		assertEquals(held.length(), list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		JSONObject first = held.getJSONObject(0);
		assertEquals("完成" + first.getString("name") + "任务", text(row, R.id.item_conversion_tv_name));
		assertEquals("+" + first.getString("coin") + " 通币", text(row, R.id.item_conversion_tv_point));
		assertEquals("任务", text(row, R.id.item_conversion_tv_type));
		// The first record is expected to be dated today, in the pattern and locale shown.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date()), text(row, R.id.item_conversion_tv_time));

		// without the share address a share tap and a returning sign-in screen do nothing
		String shareUrl = API.shareUrl;
		API.shareUrl = Backend.unreachable("user/shareUrl");
		try {
			TaskActivity offline = Robolectric.buildActivity(TaskActivity.class, records).setup().get();
			// The shareUrl request fails, which the screen reports with the network error toast.
			Backend.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
			offline.openShare(new MyCharge());
			// These calls pass as long as neither throws without a share address.
			offline.onActivityResult(1, Activity.RESULT_CANCELED, null);
		} finally {
			API.shareUrl = shareUrl;
		}
	}

	@Test
	public void anExchangeRowReusedAfterASharedOneOffersTheShareAgain() throws Exception {
		Backend.signIn("13960300003");
		Intent records = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("type", 1);
		TaskActivity screen = Robolectric.buildActivity(TaskActivity.class, records).setup().get();
		// The order text stops at is_shared so that each copy can finish it with true or false.
		String order = "{'status':3,'create_time':'1400000000','game_name':'Game','money_charge':'10','game_unit':'gold','is_shared':";
		ChargeAdapter adapter = new ChargeAdapter(screen, MyCharge.parser_list("{'data':[" + order + "true}," + order + "false}]}"));
		ListView list = (ListView) screen.findViewById(R.id.layout_conversion_lv);
		View row = adapter.getView(0, null, list);
		assertEquals("已分享", text(row, R.id.item_conversion_tv_share_status));
		// Row 0's view, which shows the shared label, is passed back as the view to reuse for the
		// unshared order, so the adapter must reset that label.
		assertEquals("分享", text(adapter.getView(1, row, list), R.id.item_conversion_tv_share_status));
	}

	private static String text(ActivityMain main, int id) {
		// Looks the view up from the activity's decor view.
		return text(main.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
