/*
 * Tests the match guess screens of MatchActivity. Type 5 shows the open guesses from
 * "es/lotteries", paged by ten. A row opens the bet details screen, where each amount is checked
 * before it is placed. Type 9 shows a member's own guesses from "es/myLotteries", before and after
 * the server settles the fights. A last test recreates the screen. Expected values are read from
 * the server with Backend.post, and coin balances through Backend.server().coins, so each
 * assertion ties the screen to server state. rows unwraps the HeaderViewListAdapter so positions
 * skip the pull header and load-more footer. rows, row, text and pullFails are package-visible for
 * MatchAwardTest.
 */
package com.bradevio.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.match.guess.FragmentMatchGuess;
import com.bradevio.model.MatchGuess;
import com.bradevio.net.API;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MatchGuessTest {

	@Test
	public void theOpenGuessesComeTenAtATimeAndLoadMoreFetchesTheNextPage() throws Exception {
		Backend.server();
		MatchActivity guesses = open(5);
		ListView list = (ListView) guesses.findViewById(R.id.layout_fragment_match_guess_list_lv);
		// Ten rows means a full first page, so a load-more footer is expected.
		Backend.await(() -> rows(list).getCount() == 10);
		assertEquals("比赛竞猜", text(guesses, R.id.include_head_papel_title));
		assertEquals("0", Backend.server().lastParams("es/lotteries").get("offset"));
		assertEquals("10", Backend.server().lastParams("es/lotteries").get("limit"));

		// The footer is the full adapter's last view, and its first child is the TextView that
		// asks for the next page.
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		// a page that fails leaves the footer ready for another try
		String lotteries = API.match_guess_list;
		API.match_guess_list = Backend.unreachable("es/lotteries");
		try {
			// With the endpoint swapped, the failed page must leave the footer usable.
			Backend.aFailedPageLeavesTheFooterReady(footer);
		} finally {
			API.match_guess_list = lotteries;
		}
		// With the real endpoint back, this click starts the second page.
		footer.performClick();
		// and a pull while the next page loads keeps the first page
		((FragmentMatchGuess) guesses.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		// Both pages are read after the screen's requests, from the same server state.
		JSONArray first = fights(0), second = fights(10);
		Backend.await(() -> rows(list).getCount() == 10 + second.length());
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Rows below 10 come from the first page and the rest from the second, so row 12 is
			// compared with the second page's index 2.
			JSONObject fight = i < 10 ? first.getJSONObject(i) : second.getJSONObject(i - 10);
			View row = row(list, i);
			assertEquals(fight.getString("team_name"), text(row, R.id.item_match_guess_tv_team));
			assertEquals(fight.getString("opponent_name"), text(row, R.id.item_match_guess_tv_opponent));
			// The row's coin text equals the fight's "coins" field as a string.
			assertEquals(fight.getString("coins"), text(row, R.id.item_match_guess_tv_coin));
		}
	}

	@Test
	public void aBetIsCheckedThenPlacedAndThePoolsAndCoinsFollow() throws Exception {
		String mobile = "13960200001";
		Backend.signIn(mobile);
		MatchActivity guesses = open(5);
		ListView list = (ListView) guesses.findViewById(R.id.layout_fragment_match_guess_list_lv);
		Backend.await(() -> rows(list).getCount() > 0);
		JSONObject fight = fights(0).getJSONObject(0);
		// Both pools before any bet, for comparing after each attempt.
		int teamPool = fight.getInt("team_buy_coins"), opponentPool = fight.getInt("opponent_buy_coins");
		MatchActivity details = openRow(guesses, list, 0);
		// fight 1 starts at midnight three days from now
		assertEquals("比赛时间：" + LocalDate.now().plusDays(3) + " 00:00",
				text(details, R.id.layout_fragment_match_guess_details_tv_matchstarttime));
		assertEquals("" + teamPool, text(details, R.id.layout_fragment_match_guess_details_tv_teamcoins));

		// The invalid cases run in order: empty, below the minimum, an 11-digit amount that gets
		// the same toast as an empty field, then 5000, which exceeds the member's balance.
		bet(details, true, "", "请输入竞猜额");
		bet(details, true, "999", "最小下注1000通币");
		bet(details, true, "99999999999", "请输入竞猜额");
		bet(details, true, "5000", "通币不足");
		// Rejected amounts leave the shown team pool unchanged.
		assertEquals("" + teamPool, text(details, R.id.layout_fragment_match_guess_details_tv_teamcoins));
		// The server balance before the one bet that succeeds.
		int coins = Backend.server().coins(mobile);
		bet(details, true, "1500", "下注成功");
		assertEquals("" + (teamPool + 1500), text(details, R.id.layout_fragment_match_guess_details_tv_teamcoins));
		// The stake leaves the member's balance: a balance of 3000 drops to 1500.
		assertEquals(coins - 1500, Backend.server().coins(mobile));
		// After 1500 is spent, 1000 on the other side gets the same balance toast, and that pool
		// stays unchanged.
		bet(details, false, "1000", "通币不足");
		assertEquals("" + opponentPool, text(details, R.id.layout_fragment_match_guess_details_tv_opponentcoins));

		// the open list reloads after the bet and shows the grown pool
		Backend.await(() -> text(row(list, 0), R.id.item_match_guess_tv_coin).equals("" + (teamPool + opponentPool + 1500)));
		// The server's team pool also grew by the stake.
		assertEquals(teamPool + 1500, fights(0).getJSONObject(0).getInt("team_buy_coins"));
	}

	@Test
	public void myGuessesShowEachStakeItsSideAndTheResult() throws Exception {
		String mobile = "13960200002";
		Backend.signIn(mobile);
		MatchActivity mine = open(9);
		ListView myList = (ListView) mine.findViewById(R.id.layout_fragment_match_guess_list_lv);
		TextView empty = (TextView) mine.findViewById(R.id.layout_fragment_match_guess_tv_empty);
		// A member with no guesses sees the empty view.
		Backend.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您没有竞猜记录", empty.getText().toString());

		mine.findViewById(R.id.include_head_papel_tv_guess_match).performClick();
		// The header button's intent opens the open-guesses screen.
		MatchActivity guesses = open(shadowOf(mine).getNextStartedActivity());
		ListView list = (ListView) guesses.findViewById(R.id.layout_fragment_match_guess_list_lv);
		Backend.await(() -> rows(list).getCount() > 2);
		// Rows 1 and 2 are read before betting, so the winnings use the pools as they were before
		// this member's stake.
		MatchGuess won = (MatchGuess) rows(list).getItem(1), lost = (MatchGuess) rows(list).getItem(2);
		// Winnings are the 1000 stake times the total pool over the team pool, each with this
		// stake added, truncated. With coins 4000 and team_buy_coins 1500 this gives
		// 1000·5000/2500 = 2000. The product is taken in long so it cannot overflow an int.
		int winnings = (int) (1000L * (won.coins + 1000) / (won.team_buy_coins + 1000));
		// Row 1 is bet on the team side and row 2 on the opponent side.
		bet(openRow(guesses, list, 1), true, "1000", "下注成功");
		bet(openRow(guesses, list, 2), false, "1000", "下注成功");
		// The earlier type-9 screen picks up both guesses.
		Backend.await(() -> rows(myList).getCount() == 2);
		assertEquals("1000通币", text(row(myList, 0), R.id.item_match_guess_mine_tv_coin));
		// Row 0 is the later, opponent-side bet. It shows the stake, the unsettled status and only
		// the opponent-side marker.
		assertEquals("未开奖", text(row(myList, 0), R.id.item_match_guess_mine_tv_status));
		assertEquals(View.VISIBLE, row(myList, 0).findViewById(R.id.item_match_guess_mine_tv_opponent_buy).getVisibility());
		assertEquals(View.GONE, row(myList, 0).findViewById(R.id.item_match_guess_mine_tv_team_buy).getVisibility());
		// Row 1 is the team-side bet on the fight that will be won.
		assertEquals(won.team_name, text(row(myList, 1), R.id.item_match_guess_mine_tv_team));
		assertEquals(View.VISIBLE, row(myList, 1).findViewById(R.id.item_match_guess_mine_tv_team_buy).getVisibility());

		// Both fights are settled with their team winning, so the team-side bet wins and the
		// opponent-side bet loses.
		Backend.server().settleFight(won.fight_id, won.team_id);
		Backend.server().settleFight(lost.fight_id, lost.team_id);
		// A freshly built type-9 screen loads the settled results.
		MatchActivity again = open(9);
		ListView settled = (ListView) again.findViewById(R.id.layout_fragment_match_guess_list_lv);
		Backend.await(() -> rows(settled).getCount() == 2);
		assertEquals("未中奖", text(row(settled, 0), R.id.item_match_guess_mine_tv_status));
		assertEquals("中奖" + winnings + "通币", text(row(settled, 1), R.id.item_match_guess_mine_tv_status));
		// The balance equals the winnings alone, which holds only if the two stakes used the whole
		// starting balance.
		assertEquals(winnings, Backend.server().coins(mobile));

		// a pull that fails lets the pull header go
		String myLotteries = API.match_guess_mylist;
		API.match_guess_mylist = Backend.unreachable("es/myLotteries");
		try {
			pullFails(settled);
		} finally {
			API.match_guess_mylist = myLotteries;
		}
	}

	/** Pulls a shown list down and lets go while its request fails; the pull header goes back. */
	static void pullFails(ListView list) {
		// Clears earlier toasts so the wait below can only match a toast raised by this pull.
		ShadowToast.reset();
		// Down at y 400, a move to y 900 and up there make a 500-pixel pull on the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 900, 0));
		// The failed request raises the network error toast.
		Backend.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// Position 0 of the full adapter is the pull header, and a height of 0 means it has
		// collapsed.
		assertEquals(0, list.getAdapter().getView(0, null, list).getLayoutParams().height);
	}

	@Test
	public void aTurnedScreenKeepsOneGuessList() {
		Backend.server();
		MatchActivity turned = Robolectric.buildActivity(MatchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MatchActivity.class).putExtra("type", 5)).setup().recreate().get();
		assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
	}

	/** Taps a row of the open guesses; answers the bet screen it opens. */
	private MatchActivity openRow(MatchActivity guesses, ListView list, int position) {
		row(list, position).performClick();
		// The bet screen is built from the intent the row tap started.
		return open(shadowOf(guesses).getNextStartedActivity());
	}

	private static void bet(MatchActivity details, boolean team, String amount, String toast) throws Exception {
		Thread.sleep(600);
		// Clearing toasts keeps a second identical toast, such as two successes in a row, from
		// matching the previous one.
		ShadowToast.reset();
		((EditText) details.findViewById(team ? R.id.layout_fragment_match_guess_details_et_teambuy
				: R.id.layout_fragment_match_guess_details_et_opponentbuy)).setText(amount);
		details.findViewById(team ? R.id.layout_fragment_match_guess_details_tv_teambuy
				: R.id.layout_fragment_match_guess_details_tv_opponentbuy).performClick();
		Backend.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The open fights the server holds from an offset, as the list asks for them. */
	private static JSONArray fights(int offset) throws Exception {
		// Same offset and limit of ten that the list asks for, so the pages line up with the
		// list's rows.
		return new JSONObject(Backend.post("es/lotteries", "offset=" + offset + "&limit=10")).getJSONArray("data");
	}

	private MatchActivity open(int type) {
		// The "type" extra picks the screen: 5 for open guesses, 9 for the member's guesses.
		return open(new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("type", type));
	}

	private MatchActivity open(Intent intent) {
		return Robolectric.buildActivity(MatchActivity.class, intent).setup().visible().get();
	}

	/** The list's rows without its pull header and load-more footer. */
	static ListAdapter rows(ListView list) {
		// The cast holds only while the list has a header or footer, since ListView wraps its
		// adapter only then.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Looks the id up in the whole window's views.
		return text(screen.getWindow().getDecorView(), id);
	}
}
