/*
 * Covers the gift center: it opens from the home shortcut only after login, lists games with their
 * gifts page by page, expands a game into its gifts and opens a gift's detail, and searches by
 * game name. Expected rows are fetched straight from game/gameGifts with the same offset and
 * limit, so the tests do not depend on the fixture's exact contents. The adapter always holds one
 * footer row after the games, which is why counts are one past the data. One test swaps the static
 * API.game_gifts address and restores it in finally.
 */
package com.bradevio.gift;

import static com.bradevio.gift.GiftScreens.tap;
import static com.bradevio.gift.GiftScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.account.LoginActivity;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.GameGift;
import com.bradevio.net.API;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftCenterTest {

	@Test
	public void theGiftCenterOpensFromTheHomeShortcutAfterLoginAndListsGamesWithTheirGifts() throws Exception {
		// With nobody signed in, the shortcut turns the user away to the login screen with a
		// toast.
		ActivityMain main = Backend.launch();
		int shortcut = R.id.layout_main_fragment_tab_home_banner_ll_gift;
		tap(main, shortcut);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());

		// After sign-in the same shortcut opens the gift list.
		Backend.signIn("13950000001");
		tap(main, shortcut);
		ActivityGiftList center = Robolectric.buildActivity(ActivityGiftList.class, shadowOf(main).getNextStartedActivity())
				.setup().visible().get();
		ListView list = center.findViewById(R.id.layout_main_fragment_tab_gift_lv);
		// The first page the screen asked for, offset 0 and limit 20, fetched again as the
		// expected rows.
		JSONArray games = new JSONObject(Backend.post("game/gameGifts", "offset=0&limit=20")).getJSONArray("data");
		// The count must exceed the games because the last adapter row is the footer.
		Backend.await(() -> list.getAdapter().getCount() > games.length());
		for (int i = 0; i < games.length(); i++) {
			assertEquals(games.getJSONObject(i).getString("game_name"), ((GameGift) list.getAdapter().getItem(i)).game_name);
		}
		assertEquals(0, list.getHeaderViewsCount()); // pull to refresh is turned off by the screen

		// a full first page shows "more"; its tap brings the next page, which being short ends the list
		TextView more = Backend.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), TextView.class);
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
		Backend.await(() -> list.getAdapter().getCount() > games.length() + 1);
		// The next page's offset is the first page's size, 20.
		assertEquals("20", Backend.server().lastParams("game/gameGifts").get("offset"));
		JSONArray next = new JSONObject(Backend.post("game/gameGifts", "offset=20&limit=20")).getJSONArray("data");
		// Both pages plus the one footer row; a second page shorter than 20 switches the footer to
		// the no-more text.
		assertEquals(games.length() + next.length() + 1, list.getAdapter().getCount());
		for (int i = 0; i < next.length(); i++) {
			assertEquals(next.getJSONObject(i).getString("game_name"), ((GameGift) list.getAdapter().getItem(games.length() + i)).game_name);
		}
		assertEquals("已经没有更多", more.getText().toString());

		// tapping a game opens its gifts; a gift opens its detail
		JSONObject game = games.getJSONObject(1);
		// Child 1 matches game index 1 only because the list starts unscrolled and has no header
		// views.
		View row = list.getChildAt(1);
		assertEquals(game.getString("game_name"), text(row, R.id.item_main_fragment_tab_game_tv_name));
		assertEquals("手游", text(row, R.id.item_main_fragment_tab_game_tv_type));
		assertEquals(game.getInt("all_gift_num") + "礼包", text(row, R.id.item_main_fragment_tab_game_tv_count));
		// A game's gift list stays hidden until its row is tapped.
		assertEquals(View.GONE, row.findViewById(R.id.item_main_fragment_tab_game_lv).getVisibility());
		row.performClick();
		// The row is looked up again on each poll rather than reused.
		Backend.await(() -> list.getChildAt(1).findViewById(R.id.item_main_fragment_tab_game_lv).getVisibility() == View.VISIBLE);
		ListView gifts = list.getChildAt(1).findViewById(R.id.item_main_fragment_tab_game_lv);
		assertEquals(game.getJSONArray("gifts").length(), gifts.getAdapter().getCount());
		JSONObject first = game.getJSONArray("gifts").getJSONObject(0);
		View giftRow = gifts.getChildAt(0);
		assertEquals(first.getString("gift_name"), text(giftRow, R.id.item_gift_of_game_list_tv_name));
		assertEquals(first.getInt("gift_coin") + "通币", text(giftRow, R.id.item_gift_of_game_list_tv_need_coins));
		assertEquals("剩余礼包  :  " + first.getInt("left_num") + "/" + first.getInt("total_num"),
				text(giftRow, R.id.item_gift_of_game_list_tv_gift_count));
		// tapGift opens the detail for the gift with this id from the expanded list.
		GiftActivity detail = GiftScreens.tapGift(center, gifts, first.getInt("gift_id"));
		assertEquals("礼包详情", text(detail, R.id.include_head_papel_title));
		assertEquals(first.getString("gift_name"), text(detail, R.id.layout_gift_fragment_detail_tv_type));
	}

	@Test
	public void aFailedPageLeavesTheFooterReadyAndAnAnswerThatIsNoListEndsTheList() throws Exception {
		Backend.signIn("13950000003");
		ActivityGiftList center = Robolectric.buildActivity(ActivityGiftList.class).setup().visible().get();
		ListView list = center.findViewById(R.id.layout_main_fragment_tab_gift_lv);
		// More than 20 rows means a full first page plus the footer, so another page can be asked
		// for.
		Backend.await(() -> list.getAdapter().getCount() > 20);
		TextView more = Backend.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), TextView.class);
		// Kept so the shared static address can be put back whatever happens.
		String url = API.game_gifts;
		try {
			API.game_gifts = Backend.unreachable("game/gameGifts");
			// An unreachable address is tried first; the footer must stay ready to load again.
			Backend.aFailedPageLeavesTheFooterReady(more);

			API.game_gifts = Backend.server().baseUrl() + "tools/faq"; // a web page, no list
			more.performClick();
			Backend.await(() -> "已经没有更多".equals(more.getText().toString()));
			// 21 is the first page's 20 games plus the footer: the page that was not a list added
			// nothing.
			assertEquals(21, list.getAdapter().getCount());
		} finally {
			// Restored because API.game_gifts is static and would leak into later tests.
			API.game_gifts = url;
		}
	}

	@Test
	public void searchShowsOnlyTheGamesWhoseNameHoldsTheWord() throws Exception {
		Backend.signIn("13950000002");
		ActivityGiftList center = Robolectric.buildActivity(ActivityGiftList.class).setup().visible().get();
		tap(center, R.id.include_head_papel_ll_search_container_shaw);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(center).getNextStartedActivity())
				.setup().visible().get();
		EditText word = search.findViewById(R.id.include_head_papel_search);
		ListView list = search.findViewById(R.id.layout_activity_search_lv);
		View empty = search.findViewById(R.id.layout_activity_search_tv_empty);

		// An empty word only gets the keyword prompt.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		word.setText("星际");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The fixture has exactly one game whose name holds this word, and the empty view stays
		// hidden.
		Backend.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("星际远征", ((GameGift) list.getAdapter().getItem(0)).game_name);
		assertEquals(View.GONE, empty.getVisibility());

		// A word matching nothing empties the list and shows the empty view.
		word.setText("没有这个游戏");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.await(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
