/*
 * Checks the prize-game screen of MatchActivity, reached both in the app through
 * startMatchAwardGame and by a deep link resolved through the package manager. It then checks the
 * ranking screen a game row opens. The games helper builds the screen from an intent, waits until
 * its list holds the server's games from "es/games", and checks the title. The same screen behaves
 * differently on back depending on how it was reached: in-app it only finishes, while deep-linked
 * it starts ActivityMain. The list helpers and pullFails come from MatchGuessTest.
 */
package com.bradevio.match;

import static com.bradevio.match.MatchGuessTest.pullFails;
import static com.bradevio.match.MatchGuessTest.row;
import static com.bradevio.match.MatchGuessTest.rows;
import static com.bradevio.match.MatchGuessTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.main.ActivityMain;
import com.bradevio.net.API;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatchAwardTest {

	@Test
	public void thePrizeGamesOpenInTheAppAndByDeepLinkAndAGameOpensItsRanking() throws Exception {
		Backend.server();
		// The expected games, read with the offset and limit of the first page.
		JSONArray held = new JSONObject(Backend.post("es/games", "offset=0&limit=10")).getJSONArray("data");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain host activity starts the screen, and Robolectric records the intent instead of
		// launching it.
		MatchActivity.startMatchAwardGame(host);
		MatchActivity inApp = games(shadowOf(host).getNextStartedActivity(), held.length());
		Thread.sleep(600);
		inApp.findViewById(R.id.include_head_papel_back).performClick();
		// Back on the in-app screen starts nothing and only finishes it.
		assertNull(shadowOf(inApp).getNextStartedActivity());
		assertTrue(inApp.isFinishing());

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("playclub://match?type=7"));
		// Resolution goes through the manifest's intent filters, so this proves MatchActivity
		// handles the link.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(MatchActivity.class.getName(), target.activityInfo.name);
		// Setting the resolved class lets Robolectric build exactly that target while the intent
		// keeps its data URI.
		MatchActivity games = games(link.setClassName(target.activityInfo.packageName, target.activityInfo.name), held.length());
		ListView list = (ListView) games.findViewById(R.id.layout_fragment_match_award_game_lv);
		for (int i = 0; i < held.length(); i++) {
			assertEquals(held.getJSONObject(i).getString("name"), text(row(list, i), R.id.item_match_award_game_iv_name));
		}

		row(list, 0).performClick();
		// The ranking screen is built from the intent the row tap started.
		MatchActivity ranking = Robolectric.buildActivity(MatchActivity.class, shadowOf(games).getNextStartedActivity()).setup().visible().get();
		ListView ranks = (ListView) ranking.findViewById(R.id.layout_fragment_match_award_rank_lv);
		int game = held.getJSONObject(0).getInt("id");
		// Expected ranks for the first game's id, first page of ten.
		JSONArray teams = new JSONObject(Backend.post("es/rank", "offset=0&limit=10&gameId=" + game)).getJSONArray("data");
		Backend.await(() -> rows(ranks).getCount() == teams.length());
		for (int i = 0; i < teams.length(); i++) {
			assertEquals(teams.getJSONObject(i).getString("team_name"), text(row(ranks, i), R.id.item_match_award_rank_tv_teams));
			assertEquals(teams.getJSONObject(i).getString("school_name"), text(row(ranks, i), R.id.item_match_award_rank_tv_school));
			// The rank shown is the 1-based position, so row 0 reads "1".
			assertEquals("" + (i + 1), text(row(ranks, i), R.id.item_match_award_rank_tv_rank));
		}
		// The rule text must contain the given substring.
		assertTrue(text(ranking.getWindow().getDecorView(), R.id.layout_fragment_match_award_rank_tv_rule).contains("Top1:100000通币"));
		// a pull that fails lets the pull header go
		String rank = API.match_award_rank;
		API.match_award_rank = Backend.unreachable("es/rank");
		try {
			pullFails(ranks);
		} finally {
			API.match_award_rank = rank;
		}

		// leaving a deep-linked screen goes to the main screen
		Thread.sleep(600);
		games.findViewById(R.id.include_head_papel_back).performClick();
		// Back on the deep-linked screen starts ActivityMain instead of only finishing.
		assertEquals(ActivityMain.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
	}

	/** The prize-game screen an intent opens, once its list holds the server's games. */
	private static MatchActivity games(Intent intent, int count) {
		MatchActivity games = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
		ListView list = (ListView) games.findViewById(R.id.layout_fragment_match_award_game_lv);
		// Waits on wrapped-adapter rows, so the pull header and footer are not counted.
		Backend.await(() -> rows(list).getCount() == count);
		// Checked after the wait, on the whole window's views.
		assertEquals("奖金", text(games.getWindow().getDecorView(), R.id.include_head_papel_title));
		return games;
	}
}
