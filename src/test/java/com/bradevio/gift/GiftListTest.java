/*
 * Robolectric tests of the gift screens that sign in an account, drive real activities and compare
 * what they show with answers read straight from the same endpoints. GiftScreens supplies the
 * steps: next builds the GiftActivity named by the intent the previous screen started, tap and
 * tapGift click after a pause, and text reads a TextView by id. Screens are reached in the app's
 * own order, so each test first clicks on the screen that launches the next one and only then
 * calls next on it.
 */
package com.bradevio.gift;

import static com.bradevio.gift.GiftScreens.openDetail;
import static com.bradevio.gift.GiftScreens.tap;
import static com.bradevio.gift.GiftScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.Section;
import com.bradevio.wanshe.ui.WansheActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GiftListTest {

	/**
	 * From a section's page, the gift-count header shows how many gifts the section's game has and
	 * opens their list, whose rows open each gift's detail.
	 */
	@Test
	public void theSectionHeaderOpensTheGiftsOfTheSectionsGame() throws Exception {
		Backend.signIn("13950000031");
		Section section = null;
		// Keeps the last section whose game_id is 2; if no section matches, section stays null and
		// the intent carries a null data extra.
		for (Section s : Section.parser(Backend.post("bbs/getSectionsByTag", "category=1"), DataType.DT_LIST_MySections)) {
			if (s.game_id == 2) {
				section = s;
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WansheActivity.class);
		// Type 2 with the Section as data is the same pair of extras the home match block is
		// asserted to send when it opens a section.
		intent.putExtra("type", 2);
		intent.putExtra("data", section);
		WansheActivity page = Robolectric.buildActivity(WansheActivity.class, intent).setup().visible().get();
		int count = R.id.layout_fragment_wanshe_article_list_head_tv_gift_count;
		Backend.await(() -> page.findViewById(count) != null);
		// held is the server's gift list for game 2, so the label, the list length and the first
		// two rows are all checked against one answer.
		JSONArray held = new JSONObject(Backend.post("game/getGiftsByGameId", "game_id=2")).getJSONArray("data");
		// The label ends with the count in parentheses, so five gifts give a label ending in
		// "(5)".
		assertEquals("本舍福利 (" + held.length() + ")", text(page, count));
		tap(page, count);

		GiftActivity list = GiftScreens.next(page);
		assertEquals("礼包列表", text(list, R.id.include_head_papel_title));
		ListView gifts = list.findViewById(R.id.layout_gift_fragment_list_lv);
		// Waits until the adapter holds every gift returned; the list has not been scrolled, so
		// child 0 is the first gift.
		Backend.await(() -> gifts.getAdapter().getCount() == held.length());
		View row = gifts.getChildAt(0);
		assertEquals(held.getJSONObject(0).getString("gift_name"), text(row, R.id.item_gift_of_game_list_tv_name));
		// The second gift is used so tapGift has to find the row by gift_id; this needs at least
		// two gifts for game 2, or getJSONObject(1) throws.
		GiftActivity detail = GiftScreens.tapGift(list, gifts, held.getJSONObject(1).getInt("gift_id"));
		// The detail screen shows the gift's name in its type field.
		assertEquals(held.getJSONObject(1).getString("gift_name"), text(detail, R.id.layout_gift_fragment_detail_tv_type));
	}

	/**
	 * Recreating the screen must not stack a second fragment: once the empty-list notice shows,
	 * the container holds exactly one child.
	 */
	@Test
	public void aRecreatedGiftScreenHoldsItsOneList() throws Exception {
		Backend.signIn("13950000033");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("type", 1);
		// setup().recreate() destroys and rebuilds the activity before it is shown, so a fragment
		// added on both creations would appear twice.
		GiftActivity mine = Robolectric.buildActivity(GiftActivity.class, intent).setup().recreate().visible().get();
		Backend.await(() -> mine.findViewById(R.id.layout_gift_fragment_list_tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(1, ((ViewGroup) mine.findViewById(R.id.layout_gift_fragment_container)).getChildCount());
	}

	@Test
	public void myGiftsListTheClaimsAndOpenTheirRecord() throws Exception {
		Backend.signIn("13950000032");
		ActivityMain main = Backend.launch();
		// This is the mine tab; signed in, it opens the tab instead of the login screen, as
		// ActivityMainTest checks.
		main.findViewById(R.id.activity_group_radioButton2).performClick();
		Backend.await(() -> main.findViewById(R.id.layout_fragment_main_mine_ll_gift) != null);
		int mine = R.id.layout_fragment_main_mine_ll_gift;
		tap(main, mine);
		// The first visit comes before any claim, so the list is empty and shows its notice.
		GiftActivity none = GiftScreens.next(main);
		assertEquals("我的礼包", text(none, R.id.include_head_papel_title));
		View empty = none.findViewById(R.id.layout_gift_fragment_list_tv_empty);
		Backend.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有领取任何礼包哦", text(none, R.id.layout_gift_fragment_list_tv_empty));

		// a free code gift is taken at once, without the spending question
		GiftActivity free = openDetail(1, 101);
		// openDetail builds its own gift center activity, so main stays on the mine tab and the
		// later tap on its gift entry reopens the list with the new claim.
		tap(free, R.id.layout_gift_fragment_detail_btn_charge);
		Backend.await(() -> "礼包已领取".equals(ShadowToast.getTextOfLatestToast()));

		tap(main, mine);
		GiftActivity my = GiftScreens.next(main);
		ListView claims = my.findViewById(R.id.layout_gift_fragment_list_lv);
		Backend.await(() -> claims.getAdapter().getCount() == 1);
		// The claim is read from user/myGift with the token the app itself holds, so the row is
		// compared with the server's record for this user.
		JSONObject claim = new JSONObject(Backend.post("user/myGift", "token=" + YktApplication.get().getUserInfo().token))
				.getJSONArray("data").getJSONObject(0);
		View row = claims.getChildAt(0);
		assertEquals("王者对决", text(row, R.id.item_gift_tv_name));
		assertEquals("新手礼包", text(row, R.id.item_gift_tv_type));
		// The points column puts the cost, 0 for this free gift, between a minus sign and an
		// arrow.
		assertEquals("-0通币 >", text(row, R.id.item_gift_tv_point));
		assertEquals("已成功", text(row, R.id.item_gift_tv_status));
		// charge_time is in seconds and is multiplied by 1000 for Date; the expected text uses the
		// JVM's default time zone, so the row must be formatted in it too.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(claim.getLong("charge_time") * 1000)),
				text(row, R.id.item_gift_tv_time));

		// row.performClick does not go through tap, so the pause tap would add is taken here.
		Thread.sleep(600);
		row.performClick();
		GiftActivity record = GiftScreens.next(my);
		assertEquals("兑换详情", text(record, R.id.include_head_papel_title));
		assertEquals("兑换成功", text(record, R.id.layout_gift_fragment_charge_information_tv_status));
		assertEquals("即时到帐", text(record, R.id.layout_gift_fragment_charge_information_tv_income_type));
		// For a code gift the record shows the code block and hides the account block.
		assertEquals(View.VISIBLE, record.findViewById(R.id.layout_gift_fragment_charge_information_view_code).getVisibility());
		assertEquals(View.GONE, record.findViewById(R.id.layout_gift_fragment_charge_information_view_account).getVisibility());
		assertEquals(claim.getString("gift_code"), text(record, R.id.layout_gift_fragment_charge_information_tv_code));
		// The copy button puts the gift code on the clipboard as the first item of the primary
		// clip and confirms with a toast.
		tap(record, R.id.layout_gift_fragment_charge_information_btn_copy);
		ClipboardManager clipboard = (ClipboardManager) record.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(claim.getString("gift_code"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("兑换码已复制到剪切板", ShadowToast.getTextOfLatestToast());

		// Tapping the points field of the record opens the gift's detail screen again.
		tap(record, R.id.layout_gift_fragment_charge_information_tv_point);
		GiftActivity detail = GiftScreens.next(record);
		assertEquals("礼包详情", text(detail, R.id.include_head_papel_title));
		assertEquals("新手礼包", text(detail, R.id.layout_gift_fragment_detail_tv_type));
	}
}
