/*
 * Robolectric test of the home article feed: paging through the footer, pull to refresh, the
 * content of each row, a login before opening an article, and failed requests. The feed field is
 * set once from the window, and the helpers read it. articles strips header and footer rows from
 * the count, row(i) builds article i past the headers, and footer finds the text in the last row.
 */
package com.bradevio.main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.account.LoginActivity;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.main.ActivityMain;
import com.bradevio.net.API;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.ui.WansheActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainHomeTest {

	private CustomPullRefreshListView feed;

	private int articles() {
		return feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
	}

	private View row(int i) {
		// Positions are shifted by the header count, so row(0) is the first article rather than
		// the pull header.
		return feed.getAdapter().getView(feed.getHeaderViewsCount() + i, null, feed);
	}

	private TextView footer() {
		return Backend.find(feed.getAdapter().getView(feed.getCount() - 1, null, feed), TextView.class);
	}

	/** A finger pulling the list down from its top and letting go. */
	private void pullDown() {
		// Presses at y 100, moves in 50-pixel steps to 600 and lifts there: a 500-pixel drag
		// starting from the top of the list.
		feed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50) {
			feed.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		feed.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void theFeedLoadsMoreUntilTheEndRefreshesAndOpensAnArticleAfterALogin() throws Exception {
		Backend.server();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		feed = Backend.find(main.getWindow().getDecorView(), CustomPullRefreshListView.class);
		Backend.await(() -> articles() == 10);
		// the pull header takes no room at rest
		View header = feed.getAdapter().getView(0, null, feed);
		// The pull header has no height at rest.
		assertEquals(0, header.getHeight());
		assertEquals("查看更多", footer().getText().toString());
		footer().performClick();
		// One request with limit 100 fetches every recommended article, and the feed is expected
		// to hold them all after a single footer tap.
		JSONArray all = new JSONObject(Backend.post("bbs/allArticles", "recommend=1&offset=0&limit=100"))
				.getJSONObject("data").getJSONArray("articles");
		Backend.await(() -> articles() == all.length());
		assertEquals("已经没有更多", footer().getText().toString());
		for (int i = 0; i < all.length(); i++) {
			JSONObject held = all.getJSONObject(i);
			assertEquals(held.getString("title"), ((TextView) row(i).findViewById(R.id.item_main_home_article_tv_title)).getText().toString());
			int images = held.getJSONArray("images").length();
			// A row shows at most three of its images.
			assertEquals(Math.min(images, 3), ((ViewGroup) row(i).findViewById(R.id.item_main_home_article_ll_content_images_container)).getChildCount());
			// Without pictures the text shows, each emoji code drawn as an image.
			CharSequence text = ((TextView) row(i).findViewById(R.id.item_main_home_article_tv_content)).getText();
			int emoji = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
			// Splitting with limit -1 keeps trailing empty parts, so the part count minus one is
			// the number of [e<digits>] codes; "a[e1]b[e22]" gives 3 parts and 2 codes.
			assertEquals(images > 0 ? 0 : held.getString("content").split("\\[e\\d+\\]", -1).length - 1, emoji);
		}

		// The pull reloads only the first page and collapses the header again.
		pullDown();
		Backend.await(() -> articles() == 10);
		assertEquals(0, header.getHeight());
		assertEquals("查看更多", footer().getText().toString());

		// Signed out, an article tap opens the login screen with a toast.
		row(0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
		Backend.signIn("13920000002");
		row(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WansheActivity.class.getName(), detail.getComponent().getClassName());
		// Type 3 with the Article as data is the article view.
		assertEquals(3, detail.getIntExtra("type", 0));
		assertEquals(all.getJSONObject(0).getInt("id"), ((Article) detail.getSerializableExtra("data")).id);

		String allArticles = API.allArticles;
		// With an unreachable URL, a failed pull keeps the ten articles and collapses the header,
		// and a failed load-more tap shows a toast and keeps the footer's label.
		API.allArticles = Backend.unreachable("bbs/allArticles");
		try {
			pullDown();
			Backend.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(10, articles());
			assertEquals(0, header.getHeight());
			ShadowToast.reset();
			footer().performClick();
			Backend.await(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("查看更多", footer().getText().toString());
		} finally {
			API.allArticles = allArticles;
		}
		// the next page follows the ten held; a pull while it loads is dropped
		footer().performClick();
		pullDown();
		// Had the pull been handled, the count would have settled back at ten.
		Backend.await(() -> articles() == all.length());
	}
}
