/*
 * Runs the same list checks as the activity center for the web games reached from the home
 * banner's click-play entry, against "game/yy". It reuses ActioncenterActivityTest's failed-page
 * and next-page helpers in the same order: failure first, then paging. Unlike the campaigns, a
 * tapped game does not start another activity. It loads into an HTML5WebView inside
 * WebgameActivity, which the test finds in the window's views.
 */
package com.bradevio.main.home.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.main.ActivityMain;
import com.bradevio.main.home.actioncenter.ActioncenterActivityTest;
import com.bradevio.net.API;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebgameActivityTest {

	@Test
	public void theWebGamesListTheServersGamesAndATapPlaysOneInTheWebView() throws Exception {
		Backend.server();
		// The expected first page, read with the offset 0 and limit 10 the screen is checked to
		// send.
		JSONArray held = new JSONObject(Backend.post("game/yy", "offset=0&limit=10")).getJSONArray("data");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		main.findViewById(R.id.layout_main_fragment_tab_home_banner_ll_clickplay).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebgameActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the intent the banner click started, so its extras are the ones the real
		// entry passes.
		WebgameActivity games = Robolectric.buildActivity(WebgameActivity.class, intent).setup().get();
		CustomPullRefreshListView list = games.findViewById(R.id.layout_webgame_lv_list);
		int first = list.getHeaderViewsCount();
		// Header and footer views are subtracted so only game rows are counted.
		Backend.await(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == held.length());
		assertEquals("0", Backend.server().lastParams("game/yy").get("offset"));
		for (int i = 0; i < held.length(); i++) {
			View row = list.getAdapter().getView(first + i, null, list);
			assertEquals(held.getJSONObject(i).getString("name"), ((TextView) row.findViewById(R.id.item_webgame_tv_name)).getText().toString());
			// Game rows show the description as well as the name, unlike campaign rows.
			assertEquals(held.getJSONObject(i).getString("description"),
					((TextView) row.findViewById(R.id.item_webgame_tv_description)).getText().toString());
		}
		// API.get_yy is static, so the finally block restores it before the paging helper needs a
		// working endpoint.
		String url = API.get_yy;
		API.get_yy = Backend.unreachable("game/yy");
		try {
			ActioncenterActivityTest.aFailedPageLeavesTheFooterReady(list);
		} finally {
			API.get_yy = url;
		}
		ActioncenterActivityTest.loadsTheNextPage(list, held.length(), "game/yy", R.id.item_webgame_tv_name);

		// the last game, on the second page
		JSONObject last = new JSONObject(Backend.post("game/yy", "offset=10&limit=10")).getJSONArray("data").getJSONObject(1);
		// Position is header count plus held rows plus 1.
		list.getAdapter().getView(first + held.length() + 1, null, list).performClick();
		// Searched from the decor view because the game plays inside this activity and not in a
		// started one.
		HTML5WebView web = Backend.find(games.getWindow().getDecorView(), HTML5WebView.class);
		// Robolectric's WebView shadow records the last URL loaded, which must be the game's URL.
		assertEquals(last.getString("url"), shadowOf(web).getLastLoadedUrl());
		assertTrue(Backend.page(last.getString("url")).contains(last.getString("description")));
		// After the game shows, the list is no longer in the activity's view hierarchy.
		assertNull(games.findViewById(R.id.layout_webgame_lv_list));
	}
}
