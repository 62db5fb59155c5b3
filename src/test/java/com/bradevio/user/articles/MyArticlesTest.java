/*
 * Drives the mine tab's posted-articles and collected-articles screens with Robolectric against
 * the Backend server, checking titles, paging, the "more" footer, row icons, the empty text and a
 * rotation. Each test signs in its own account and seeds articles or collections with direct
 * Backend.post calls. It then launches ActivityMain, opens a UserActivity through the open helper,
 * and waits with Backend.await until the list has filled. The mine helper reads the account's own
 * articles straight from the server, so the screen's order can be compared with the server's.
 * API.my_article is a static field shared by every test, so the test that swaps it restores it in
 * a finally block.
 */
package com.bradevio.user.articles;

import static com.bradevio.wanshe.ui.SectionPageTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.main.ActivityMain;
import com.bradevio.net.API;
import com.bradevio.user.UserActivity;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.ui.WansheActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class MyArticlesTest {

	@Test
	public void myPostedArticlesPageFromTheMineTabAndOpenTheirDetail() throws Exception {
		// Every test uses its own phone number, so articles and collections from one test never
		// show up in another test's lists.
		String token = Backend.signIn("13930000031");
		// Eleven articles give one full page of ten plus one left for a second page (11 = 10 + 1),
		// so the footer has to appear and then be used.
		for (int i = 1; i <= 11; i++) {
			Backend.post("bbs/add_article", "token=" + token + "&section_id=4&title=mine" + i + "&content=text&key=mine" + i);
		}
		// A limit of 100 returns all eleven in the server's order, which the list must match once
		// both pages are shown.
		JSONArray held = mine(token, "owned");
		ActivityMain main = Backend.launch();
		Activity posted = open(main, R.id.layout_fragment_main_mine_ll_postedArticles);
		assertEquals("我发表的帖子", ((TextView) posted.findViewById(R.id.include_head_papel_title)).getText().toString());
		ListView list = (ListView) posted.findViewById(R.id.layout_fragment_user_articles_list_lv);
		// Only the first page of ten is on screen; the eleventh article waits behind the footer.
		Backend.await(() -> titles(list).size() == 10);
		// The footer is the adapter's last view; Backend.find takes the TextView inside it, which
		// is the thing the user taps.
		TextView footer = Backend.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), TextView.class);
		// a page that fails leaves the footer ready for another try
		String myArticles = API.my_article;
		// The real address is kept in myArticles and the field is pointed at an unreachable one,
		// so the next page request fails.
		API.my_article = Backend.unreachable("bbs/myArticles");
		try {
			Backend.aFailedPageLeavesTheFooterReady(footer);
		} finally {
			// Restoring in finally keeps the shared static field right for later tests even when
			// the failure check throws.
			API.my_article = myArticles;
		}
		footer.performClick();
		// After the retry on the real address, the second page brings the total to held.length(),
		// which is 11.
		Backend.await(() -> titles(list).size() == held.length());
		for (int i = 0; i < held.length(); i++) {
			assertEquals(held.getJSONObject(i).getString("title"), titles(list).get(i));
		}
		// Rows start after any header views, so getHeaderViewsCount() is the index of the first
		// article row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_my_article_iv_icon).getVisibility());
		// a row that showed an article without a section logo shows the next one's logo
		Article bare = (Article) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
		String logo = bare.section_logo;
		// A blank section_logo makes a freshly built row hide its icon (GONE).
		bare.section_logo = "";
		View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals(View.GONE, reused.findViewById(R.id.item_my_article_iv_icon).getVisibility());
		bare.section_logo = logo;
		// Passing the same view back as convertView checks that a recycled row turns its icon
		// VISIBLE again once the article has a logo, instead of keeping GONE.
		reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, reused, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.item_my_article_iv_icon).getVisibility());
		// With articles listed, the empty-text view stays hidden.
		assertEquals(View.GONE, posted.findViewById(R.id.layout_fragment_user_articles_list_tv_empty).getVisibility());
		row.performClick();
		// Tapping the first row must start WansheActivity with the int extra "type" equal to 3 and
		// the first held article as its serialized "data".
		Intent detail = shadowOf(posted).getNextStartedActivity();
		assertEquals(WansheActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("type", 0));
		assertEquals(held.getJSONObject(0).getInt("id"), ((Article) detail.getSerializableExtra("data")).id);

		// nothing collected: the collected list says so
		Activity collected = open(main, R.id.layout_fragment_main_mine_ll_collectedArticles);
		TextView empty = (TextView) collected.findViewById(R.id.layout_fragment_user_articles_list_tv_empty);
		// The collected list loads asynchronously, so the empty text is awaited rather than
		// checked right away.
		Backend.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您没有收藏过帖子", empty.getText().toString());
	}

	@Test
	public void myCollectedArticlesListWhatICollectedAndNoPostsShowTheEmptyText() throws Exception {
		String token = Backend.signIn("13930000032");
		// The first article of the public list (offset 0, limit 1) becomes the only collected one.
		JSONObject first = new JSONObject(Backend.post("bbs/allArticles", "offset=0&limit=1")).getJSONObject("data")
				.getJSONArray("articles").getJSONObject(0);
		Backend.post("bbs/collect_art", "token=" + token + "&id=" + first.getInt("id"));
		ActivityMain main = Backend.launch();
		Activity collected = open(main, R.id.layout_fragment_main_mine_ll_collectedArticles);
		assertEquals("我收藏的帖子", ((TextView) collected.findViewById(R.id.include_head_papel_title)).getText().toString());
		ListView list = (ListView) collected.findViewById(R.id.layout_fragment_user_articles_list_lv);
		Backend.await(() -> titles(list).size() == 1);
		assertEquals(first.getString("title"), titles(list).get(0));
		// fewer than a page: no "more" footer
		TextView footer = Backend.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), TextView.class);
		// With one item, fewer than a page of ten, the footer is hidden.
		assertEquals(View.GONE, footer.getVisibility());
		// ten more collected: the refresh on coming back offers the next page, and its short last page ends the list
		JSONArray more = new JSONObject(Backend.post("bbs/allArticles", "offset=1&limit=10")).getJSONObject("data").getJSONArray("articles");
		for (int i = 0; i < more.length(); i++) {
			Backend.post("bbs/collect_art", "token=" + token + "&id=" + more.getJSONObject(i).getInt("id"));
		}
		((FragmentUserArticlesCollect) ((UserActivity) collected).getSupportFragmentManager().getFragments().get(0)).onRefresh();
		Backend.await(() -> titles(list).size() == 10);
		// A full first page shows the footer again.
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		Backend.await(() -> titles(list).size() == 11);
		// The second page brings just one article, fewer than ten, so the list ends and the footer
		// hides.
		assertEquals(View.GONE, footer.getVisibility());

		// This account posted nothing, so the posted list must show its own empty text.
		Activity posted = open(main, R.id.layout_fragment_main_mine_ll_postedArticles);
		TextView empty = (TextView) posted.findViewById(R.id.layout_fragment_user_articles_list_tv_empty);
		Backend.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有发表过帖子", empty.getText().toString());
		assertEquals(0, titles((ListView) posted.findViewById(R.id.layout_fragment_user_articles_list_lv)).size());
	}

	@Test
	public void aTurnedScreenKeepsOneArticleList() {
		Backend.signIn("13930000033");
		// setup() and then recreate() bring the screen back as after a configuration change, with
		// "type" 1 carried in the intent.
		UserActivity turned = Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserActivity.class).putExtra("type", 1)).setup().recreate().get();
		// Exactly one fragment means the recreated activity did not add a second list on top of
		// the restored one.
		assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
	}

	/** Taps an entry of the mine tab and opens the screen it starts. */
	private static Activity open(ActivityMain main, int entry) throws InterruptedException {
		Intent next = Backend.openMineEntry(main, entry);
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		// visible() attaches the views to a window, so clicks and list rows act as they do on
		// screen.
		return Robolectric.buildActivity(UserActivity.class, next).setup().visible().get();
	}

	/**
	 * Reads the account's articles for a tag ("owned" here) straight from the server, as the
	 * data.articles array.
	 */
	private static JSONArray mine(String token, String tag) throws Exception {
		return new JSONObject(Backend.post("bbs/myArticles", "offset=0&limit=100&tag=" + tag + "&token=" + token))
				.getJSONObject("data").getJSONArray("articles");
	}
}
