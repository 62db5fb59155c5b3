/*
 * Opens a section's article list the way WansheActivity.startArticleList does, and checks it
 * against what the bbs endpoints return for the same section. The checks cover header fields and
 * the match panel, top articles, paged normal articles, joining and leaving, the match shortcuts,
 * guest redirects to login, a missing section and recreation. Each call to section(token) asks the
 * server again, so the status and counts reflect any action just taken. The open overloads turn a
 * JSON section into a Section with Gson, let startArticleList start the list from a bare host
 * activity, and build WansheActivity from the intent it started. Header views are found by the
 * tail of their resource id through headView.
 */
package com.bradevio.wanshe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.account.LoginActivity;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.Section;
import com.bradevio.net.API;
import com.bradevio.other.WebViewActivity;
import com.bradevio.wanshe.model.Article;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionPageTest {

	/** The seed's match section: a match panel in the header and a top article. */
	private static final int MATCH_SECTION = 3;

	/**
	 * The footer shows this text once every page has loaded, and the paging loop stops on it.
	 */
	private static final String NO_MORE = "没有更多帖子了";

	@Test
	public void aSectionShowsItsHeaderTopArticlesAndPagedArticles() throws Exception {
		String token = Backend.signIn("13930000021");
		// Eight more articles push the normal list past what the first load shows.
		for (int i = 1; i <= 8; i++) {
			// enough articles for a second page
			Backend.post("bbs/add_article", "token=" + token + "&section_id=3&title=paging" + i + "&content=text&key=paging" + i);
		}
		// held is the section as the server lists it. Opening the list from it and comparing
		// against it ties each header field to one response.
		JSONObject held = section(token);
		Activity page = open(held);
		// A limit of 100 fetches every article at once; this is the reference the paged list must
		// equal after all pages.
		JSONObject articles = new JSONObject(Backend.post("bbs/articles", "sid=3&offset=0&limit=100")).getJSONObject("data");
		JSONArray top = articles.getJSONArray("top_articles");
		JSONArray normal = articles.getJSONObject("normal_articles").getJSONArray("articles");
		ListView list = (ListView) page.findViewById(R.id.layout_fragment_wanshe_article_list_lv);
		// titles counts only Article rows, so ten here means the first page has loaded.
		Backend.await(() -> titles(list).size() == 10);

		assertEquals(held.getString("section_name"), text(page, R.id.include_head_papel_title));
		assertEquals(held.getString("section_name"), head(page, "tv_name"));
		assertEquals(String.valueOf(held.getInt("article_num")), head(page, "tv_article_count"));
		assertEquals(String.valueOf(held.getInt("user_num")), head(page, "tv_joined_count"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_match_all).getVisibility());
		assertEquals(held.getString("competition_name"), head(page, "tv_match_name"));
		assertEquals("地点：" + held.getString("competition_addr"), head(page, "tv_match_site"));
		assertEquals(held.getString("competition_brief"), head(page, "tv_match_note"));

		// top articles: a divider and a title row each
		ViewGroup tops = (ViewGroup) page.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_top_article);
		// Each top article adds two children, a divider and then its title row. Two top articles
		// therefore give four children, with titles at 1 and 3.
		assertEquals(2 * top.length(), tops.getChildCount());
		for (int i = 0; i < top.length(); i++) {
			assertEquals(top.getJSONObject(i).getString("title"),
					text(tops.getChildAt(2 * i + 1), R.id.include_topic_list_head_papel_tv_topic_notice_title));
		}

		// normal articles, newest first, page by page until the footer says there are no more
		TextView footer = Backend.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), TextView.class);
		assertFalse(NO_MORE.equals(footer.getText().toString()));
		// a page that fails on the network stops the footer, so the next tap loads it
		String pages = API.articles;
		API.articles = Backend.unreachable("bbs/articles");
		try {
			Backend.aFailedPageLeavesTheFooterReady(footer);
		} finally {
			API.articles = pages;
		}
		// Each pass taps the footer and waits until the list grows or the footer reads no more.
		// shown holds the count from before the tap, so the lambda compares against that count.
		while (!NO_MORE.equals(footer.getText().toString())) {
			int shown = titles(list).size();
			footer.performClick();
			Backend.await(() -> titles(list).size() > shown || NO_MORE.equals(footer.getText().toString()));
		}
		// After the last page, the list holds every normal article in the server's order.
		assertEquals(normal.length(), titles(list).size());
		for (int i = 0; i < normal.length(); i++) {
			assertEquals(normal.getJSONObject(i).getString("title"), titles(list).get(i));
		}
	}

	@Test
	public void theHeaderJoinsAndLeavesAndItsMatchShortcutsOpenTheirScreens() throws Exception {
		String token = Backend.signIn("13930000022");
		Activity page = open(section(token));
		TextView join = (TextView) page.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_join);
		int before = Integer.parseInt(head(page, "tv_joined_count"));
		// A user who has not joined starts with the join view unselected.
		assertFalse(join.isSelected());

		join.performClick();
		// Joining selects the view, raises the joined count by one and makes the server's status
		// 1. Leaving reverses all three, back to the count read before.
		Backend.await(() -> join.isSelected());
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(before + 1), head(page, "tv_joined_count"));
		assertEquals(1, section(token).getInt("status"));
		Thread.sleep(600);
		join.performClick();
		Backend.await(() -> !join.isSelected());
		assertEquals("已退出该玩舍", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(before), head(page, "tv_joined_count"));
		assertEquals(0, section(token).getInt("status"));

		// match details opens the competition's own page
		Intent details = tap(page, "ll_match_details");
		// Details starts a WebViewActivity with type 12. That screen loads the section's
		// competition_url exactly as the server gives it.
		assertEquals(12, details.getIntExtra("type", 0));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, details).setup().get();
		assertEquals("详情", text(web, R.id.include_head_papel_title));
		assertEquals(section(token).getString("competition_url"),
				shadowOf((WebView) web.findViewById(R.id.layout_help_web)).getLastLoadedUrl());

		// sign-up, standings and prizes open the stand-in's pages
		String[][] shortcuts = { { "ll_match_sign", "报名", "es/signup", "联赛报名" },
				{ "ll_match_status", "赛事", "game/ranking", "赛事排行" }, { "ll_match_award", "奖金", "welfare/award", "赛事奖金" } };
		// Each row holds the header id suffix, the screen title, the path under the server's base
		// url and the page's own title. The shortcut must load that url, and the page fetched from
		// it must carry that title.
		for (String[] shortcut : shortcuts) {
			WebViewActivity shown = Robolectric.buildActivity(WebViewActivity.class, tap(page, shortcut[0])).setup().get();
			assertEquals(shortcut[1], text(shown, R.id.include_head_papel_title));
			String url = shadowOf((WebView) shown.findViewById(R.id.layout_help_web)).getLastLoadedUrl();
			assertEquals(Backend.server().baseUrl() + shortcut[2], url);
			assertTrue(Backend.page(url).contains("<title>" + shortcut[3]));
		}
		// The guess shortcut opens MatchActivity with type 5, not a web page.
		Intent guess = tap(page, "ll_match_guess");
		assertEquals(MatchActivity.class.getName(), guess.getComponent().getClassName());
		assertEquals(5, guess.getIntExtra("type", 0));
	}

	@Test
	public void aGuestIsSentToLoginFromTheHeaderAndTheRows() throws Exception {
		Backend.server();
		// With no sign-in, the section is read and opened as a guest.
		Activity page = open(section(""));
		ListView list = (ListView) page.findViewById(R.id.layout_fragment_wanshe_article_list_lv);
		Backend.await(() -> titles(list).size() > 0);

		page.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_join).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());

		// Resetting toasts makes the next check see only the toast from the row tap, not the one
		// left by the join tap.
		ShadowToast.reset();
		// Position getHeaderViewsCount() is the first row after the header views, that is, the
		// first article row.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSectionTheServerNoLongerHasShowsItsRefusal() throws Exception {
		Backend.server();
		// A Section holding only section_id 999, which the server does not have, is enough to open
		// the list. The screen's load gets a refusal and shows it as a toast, which is awaited
		// before its text is checked.
		Section gone = new Section();
		gone.section_id = 999;
		open(gone);
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("舍区不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTurnedPageKeepsOneList() throws Exception {
		Backend.server();
		ActivityController<WansheActivity> page = ArticleDetailTest.sectionList(MATCH_SECTION);
		// recreate takes the activity through destroy and create again. After the list reloads,
		// the board container must hold exactly one child, not one per creation.
		page.recreate();
		Backend.await(() -> titles((ListView) page.get().findViewById(R.id.layout_fragment_wanshe_article_list_lv)).size() > 0);
		assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.layout_board_fragment_container)).getChildCount());
	}

	private Activity open(Intent intent) {
		return Robolectric.buildActivity(WansheActivity.class, intent).setup().visible().get();
	}

	/** The section's article list as WansheActivity.startArticleList opens it. */
	private Activity open(Section section) {
		// A plain Activity acts as the host that startArticleList starts the list from. The intent
		// it started is then used to build WansheActivity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WansheActivity.startArticleList(host, section);
		return open(shadowOf(host).getNextStartedActivity());
	}

	private Activity open(JSONObject held) {
		// Gson maps the JSON keys to Section's fields by name, so held opens the same way a listed
		// section would.
		return open(new Gson().fromJson(held.toString(), Section.class));
	}

	/** The match section as bbs/getSectionsByTag shows it to the token's user. */
	private static JSONObject section(String token) throws Exception {
		// A missing match section fails the test with an AssertionError instead of returning null.
		JSONArray all = new JSONObject(Backend.post("bbs/getSectionsByTag", "category=2&token=" + token)).getJSONArray("data");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("section_id") == MATCH_SECTION) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no section " + MATCH_SECTION);
	}

	/** A view of the section header, by the end of its id. */
	private static View headView(Activity page, String name) {
		// getIdentifier resolves the id by name at run time, so a header view is named by the part
		// after the shared prefix, such as tv_name.
		return page.findViewById(page.getResources().getIdentifier("layout_fragment_wanshe_article_list_head_" + name, "id",
				page.getPackageName()));
	}

	private static String head(Activity page, String name) {
		return ((TextView) headView(page, name)).getText().toString();
	}

	/** Taps a header shortcut and answers the screen it starts. */
	private static Intent tap(Activity page, String name) throws Exception {
		// Sleeps 600 ms before the click. Answers the next started intent, or null if the click
		// started none.
		Thread.sleep(600);
		headView(page, name).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	/**
	 * Keeps only Article items, so header, footer and other rows are skipped; the titles come back
	 * in list order.
	 */
	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Article) {
				titles.add(((Article) list.getAdapter().getItem(i)).title);
			}
		}
		return titles;
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window through its decor view.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
