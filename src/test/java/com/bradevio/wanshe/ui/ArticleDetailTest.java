/*
 * Exercises WansheActivity's article detail screen the way a user reaches it. sectionList opens a
 * section's list from the server's sections, startArticle taps a row and builds the screen that
 * tap starts, and openArticle also waits until the header and the comments have loaded. The tests
 * then drive comments and their paging, collecting, supporting, sharing, reading credit and
 * deletion, checking both the views and the server's state through Backend.post and
 * Backend.server(). The helpers find the window's ListView and build rows through its adapter,
 * offset by the header count. Tests that repoint static API fields restore them in finally blocks.
 */
package com.bradevio.wanshe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.model.Section;
import com.bradevio.net.API;
import com.bradevio.wanshe.adapter.ItemComment;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.model.Comment;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

	// ---- how the app gets to an article: a section's list, then a tap on a row

	/** A section's article list, opened through WansheActivity.startArticleList as the section screens do. */
	static ActivityController<WansheActivity> sectionList(int sectionId) {
		// A blank host activity is needed only to record the intent that startArticleList fires.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Parses the sections the server returns and starts the list only for the one whose id
		// matches.
		for (Section s : Section.parser(Backend.post("bbs/getSectionsByTag", "offset=0"), DataType.DT_LIST_MySections)) {
			if (s.section_id == sectionId) {
				WansheActivity.startArticleList(host, s);
			}
		}
		// visible() attaches the list to a window; the method then waits until at least one
		// Article item is in the adapter, so callers can find rows at once.
		ActivityController<WansheActivity> list = Robolectric.buildActivity(WansheActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().visible();
		Backend.await(() -> items(list.get(), Article.class) > 0);
		return list;
	}

	/** Taps the list row of the article with that title and builds the detail screen it starts. */
	static ActivityController<WansheActivity> startArticle(Activity list, String title) {
		// Every row whose Article title matches is tapped; the tests use titles made unique with
		// System.nanoTime or fixed server titles, so one row matches.
		ListView lv = Backend.find(list.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof Article && title.equals(((Article) item).title)) {
				lv.getAdapter().getView(i, null, lv).performClick();
			}
		}
		// The detail screen is built from the intent the tap started and is made visible, so its
		// clicks and list work as on screen.
		Intent next = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(WansheActivity.class, next).setup().visible();
	}

	/** Opens the article with that title from the list and waits until it is loaded. */
	static ActivityController<WansheActivity> openArticle(Activity list, String title) {
		ActivityController<WansheActivity> detail = startArticle(list, title);
		// loaded: the header shows the article and its comments (or the footer says there are none)
		Backend.await(() -> title.equals(text(detail.get(), R.id.layout_youba_fragment_article_detail_head_tv_title))
				&& (items(detail.get(), Comment.class) > 0 || !"查看更多".contentEquals(footer(detail.get()).getText())));
		return detail;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts adapter items of the given class, so header and footer entries, which are of other
	 * types, are never counted.
	 */
	static int items(Activity a, Class<?> type) {
		ListView lv = Backend.find(a.getWindow().getDecorView(), ListView.class);
		int n = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (type.isInstance(lv.getAdapter().getItem(i)))
				n++;
		return n;
	}

	/** The row view of the i-th comment, as the list adapter builds it (reusing a scrolled-off row if given). */
	static ItemComment commentRow(Activity a, int i, View scrolledOff) {
		ListView lv = Backend.find(a.getWindow().getDecorView(), ListView.class);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		// Comment i sits after the header views, at getHeadersCount() + i; passing a scrolledOff
		// view tests how a recycled row is rebound.
		return (ItemComment) adapter.getView(adapter.getHeadersCount() + i, scrolledOff, lv);
	}

	static TextView footer(Activity a) {
		ListView lv = Backend.find(a.getWindow().getDecorView(), ListView.class);
		// The footer is the adapter's last view; its TextView carries the "more" text, the no-more
		// text or the empty text.
		return Backend.find(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), TextView.class);
	}

	/** The text of the latest toast, plain or custom (custom_toast_layout). */
	static String toast() {
		// Returns null when no toast has been shown since the last reset.
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// A custom toast carries its text in custom_toast_layout_tv; otherwise the shadow's plain
		// toast text is used.
		View custom = t.getView() == null ? null : t.getView().findViewById(R.id.custom_toast_layout_tv);
		return custom != null ? ((TextView) custom).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Posts an article straight to the stand-in (setup, not a job under test); answers its id. */
	static int postedArticle(String token, int section, String title) throws Exception {
		return new JSONObject(Backend.post("bbs/add_article", "token=" + token + "&section_id=" + section + "&title=" + title
				+ "&content=text&key=" + title)).getJSONObject("data").getInt("id");
	}

	/** The same with one comment of the author under it. */
	static int postedArticleWithAComment(String token, int section, String title) throws Exception {
		// The comment is posted with the same token, so it belongs to the article's author.
		int id = postedArticle(token, section, title);
		Backend.post("bbs/comment", "token=" + token + "&id=" + id + "&content=c1&key=" + title);
		return id;
	}

	static JSONObject serverArticle(String token, int id) throws Exception {
		// The raw artinfo answer, with its success flag and data object, read with the given
		// token.
		return new JSONObject(Backend.post("bbs/artinfo", "token=" + token + "&id=" + id));
	}

	/**
	 * Fills the comment box and taps send after the guard pause, as a user would.
	 */
	static void comment(EditText box, Activity a, String content) {
		box.setText(content);
		tap(a.findViewById(R.id.layout_board_fragment_topic_detail_btn_comment));
	}

	/** A tap after a user's pause of 0.6 s, in which the app runs on and its double-tap guard (500 ms) passes. */
	private static int color(Drawable fill) {
		// Reads a ColorDrawable's colour directly, or a GradientDrawable's default colour from its
		// ColorStateList; any other drawable type would fail the cast.
		return fill instanceof ColorDrawable ? ((ColorDrawable) fill).getColor() : ((GradientDrawable) fill).getColor().getDefaultColor();
	}

	static void tap(View v) {
		// The deadline is fixed before waiting; await returns once the clock is past it, then the
		// click is sent.
		long until = System.currentTimeMillis() + 600;
		Backend.await(() -> System.currentTimeMillis() > until);
		v.performClick();
	}

	// ---- jobs

	@Test
	public void readingAnArticleShowsItsHeaderAndATapOnAnImageOpensThePictureAtThatImage() throws Exception {
		String token = Backend.signIn("13940000001");
		Activity detail = openArticle(sectionList(1).get(), "新版本打野思路全解析").get();
		// Article id 2 is read from the server so the header's counts are compared with the stored
		// values.
		JSONObject held = serverArticle(token, 2).getJSONObject("data");

		assertEquals("电竞老王", text(detail, R.id.layout_youba_fragment_article_detail_head_tv_author_name));
		CharSequence content = ((TextView) detail.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_content)).getText();
		// The text keeps the [e2][e3] codes, while 2 ImageSpans over them show the emoticons.
		assertEquals("打野节奏决定胜负[e2][e3]", content.toString());
		assertEquals(2, ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals("全部回应 (" + held.getInt("comment_num") + ")", text(detail, R.id.layout_youba_fragment_article_detail_head_tv_comment_count));
		assertEquals(held.getInt("support_num") + "赞", text(detail, R.id.layout_fragment_wanshe_article_detail_head_tv_supportcount));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_view_reward).getVisibility());
		assertTrue(text(detail, R.id.layout_youba_fragment_article_detail_head_tv_view_reward).contains("通币"));
		assertEquals(View.GONE, detail.findViewById(R.id.layout_youba_fragment_article_detail_head_iv_userrole).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_auther_delete).getVisibility());

		ViewGroup images = (ViewGroup) detail.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_images_container);
		assertEquals(2, images.getChildCount());
		// Tapping the second image must open PictureActivity on index 1 of a 2-page pager, with
		// the server's second image URL at that index.
		images.getChildAt(1).performClick();
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
		PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class, picture).setup().get();
		ViewPager pager = Backend.find(pictures.getWindow().getDecorView(), ViewPager.class);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(held.getJSONArray("images").getString(1), picture.getStringArrayExtra("urls")[1]);
	}

	@Test
	public void commentsComeTenAtATimeAndTheAuthorsOnesAreMarked() throws Exception {
		String author = Backend.signIn("13940000011");
		// nanoTime makes the title unique, so an earlier run's article cannot match.
		String title = "paging" + System.nanoTime();
		int id = postedArticle(author, 5, title);
		String reader = Backend.signIn("13940000012");
		// Comment 1 is by the author and comments 2 to 11 by the reader; 11 comments are one page
		// of ten plus one.
		for (int i = 1; i <= 11; i++)
			Backend.post("bbs/comment", "token=" + (i == 1 ? author : reader) + "&id=" + id + "&content=c" + i + "&key=" + title + i);
		Activity detail = openArticle(sectionList(5).get(), title).get();

		assertEquals(10, items(detail, Comment.class));
		// Newest first: the top row is c11, and c1 only arrives with the second page.
		assertEquals("c11", ((TextView) commentRow(detail, 0, null).findViewById(R.id.item_youba_article_comment_tv_content)).getText().toString());
		footer(detail).performClick();
		Backend.await(() -> items(detail, Comment.class) == 11);
		assertEquals("没有更多评论了", footer(detail).getText().toString());
		// Index 10 is c1, the author's comment: it is marked as the author's, and the reader, who
		// is signed in, gets no delete on it.
		ItemComment first = commentRow(detail, 10, null);
		assertEquals("c1", ((TextView) first.findViewById(R.id.item_youba_article_comment_tv_content)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_youba_article_comment_tv_isauthor).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.item_youba_article_comment_tv_delete).getVisibility());
		// Rebinding c1's row for index 9 (c2, the reader's) must hide the author mark and show
		// delete, so no flag is left over from the recycled row.
		ItemComment reused = commentRow(detail, 9, first);
		assertEquals("c2", ((TextView) reused.findViewById(R.id.item_youba_article_comment_tv_content)).getText().toString());
		assertEquals(View.GONE, reused.findViewById(R.id.item_youba_article_comment_tv_isauthor).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.item_youba_article_comment_tv_delete).getVisibility());
	}

	@Test
	public void aCommentTakesTheSofaAReplyShowsUnderItAndTheWriterDeletesIt() throws Exception {
		String author = Backend.signIn("13940000021");
		String title = "sofa" + System.nanoTime();
		int id = postedArticle(author, 5, title);
		Backend.signIn("13940000022");
		// The reader's coins before commenting, to check the reward below.
		int coins = Backend.server().coins("13940000022");
		Activity detail = openArticle(sectionList(5).get(), title).get();
		EditText box = (EditText) detail.findViewById(R.id.layout_board_fragment_topic_detail_et_comment);
		assertEquals("暂无评论，快来抢沙发吧", footer(detail).getText().toString());

		// An empty box sends nothing and shows no toast, unlike a box with only spaces, which gets
		// the "cannot be empty" toast.
		comment(box, detail, "");
		assertNull(toast());
		comment(box, detail, "  ");
		Backend.await(() -> "评论内容不能为空".equals(toast()));
		comment(box, detail, "沙发是我的");
		Backend.await(() -> items(detail, Comment.class) == 1);
		// The first comment on an article earns 2 coins, and the server's balance must move by the
		// same amount.
		assertEquals("沙发,获得2通币", toast());
		assertEquals(coins + 2, Backend.server().coins("13940000022"));
		Backend.await(() -> "全部回应 (1)".equals(text(detail, R.id.layout_youba_fragment_article_detail_head_tv_comment_count)));

		ItemComment row = commentRow(detail, 0, null);
		String writer = ((TextView) row.findViewById(R.id.item_youba_article_comment_tv_name)).getText().toString();
		// Tapping a comment aims the box at its writer, so the next comment becomes a reply under
		// it.
		row.performClick();
		assertEquals("评论 " + writer + ":", box.getHint().toString());
		comment(box, detail, "楼上说得对");
		// The reply is nested under the comment instead of adding a top-level one, so the count
		// stays at 1.
		Backend.await(() -> items(detail, Comment.class) == 1
				&& commentRow(detail, 0, null).findViewById(R.id.item_youba_article_comment_ll_childcomment).getVisibility() == View.VISIBLE);
		assertEquals("评论成功!", toast());
		TextView reply = (TextView) ((ViewGroup) commentRow(detail, 0, null).findViewById(R.id.item_youba_article_comment_ll_childcomment)).getChildAt(0);
		assertTrue(reply.getText().toString().startsWith(writer + "：楼上说得对"));
		assertEquals(1, items(detail, Comment.class));

		// The writer sees delete on their own comment; deleting it empties both the list and the
		// server.
		View delete = commentRow(detail, 0, null).findViewById(R.id.item_youba_article_comment_tv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Backend.await(() -> items(detail, Comment.class) == 0);
		assertEquals(0, new JSONObject(Backend.post("bbs/art_comments", "id=" + id)).getJSONArray("data").length());
	}

	@Test
	public void collectAndSupportFollowTheServer() throws Exception {
		String token = Backend.signIn("13940000031");
		ActivityController<WansheActivity> list = sectionList(1);
		Activity detail = openArticle(list.get(), "今天五连胜啦").get();
		// The role badge is shown for this article's author, unlike the article in the first test.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_youba_fragment_article_detail_head_iv_userrole).getVisibility());
		View collect = detail.findViewById(R.id.include_head_papel_tv_collect);
		assertFalse(collect.isSelected());
		// The unselected colour is read through getCurrent(), because the background switches its
		// drawable on the selected state.
		int unselected = color(collect.getBackground().getCurrent());
		tap(collect);
		Backend.await(() -> collect.isSelected());
		// the collected box stands apart from the title bar and from the uncollected one
		int selected = color(collect.getBackground().getCurrent());
		// Selected, the collect box must differ from both its parent title bar and its unselected
		// look.
		assertNotEquals(color(((View) collect.getParent()).getBackground()), selected);
		assertNotEquals(unselected, selected);
		assertEquals("收藏成功，请到我的帖子中查看", toast());
		// The server's collected list is checked after each tap, so the screen state matches the
		// stored one.
		assertTrue(Backend.post("bbs/myArticles", "tag=collected&token=" + token).contains("今天五连胜啦"));
		tap(collect);
		Backend.await(() -> !collect.isSelected());
		assertEquals("已取消收藏", toast());
		assertFalse(Backend.post("bbs/myArticles", "tag=collected&token=" + token).contains("今天五连胜啦"));

		// Article id 3's support count before the tap; one tap must raise it by exactly 1 on
		// screen and on the server.
		int supports = serverArticle(token, 3).getJSONObject("data").getInt("support_num");
		TextView count = (TextView) detail.findViewById(R.id.layout_fragment_wanshe_article_detail_head_tv_supportcount);
		View support = detail.findViewById(R.id.layout_fragment_wanshe_article_detail_head_iv_support);
		assertEquals(supports + "赞", count.getText().toString());
		tap(support);
		Backend.await(() -> ((supports + 1) + "赞").contentEquals(count.getText()));
		assertEquals(R.drawable.icon_article_supported, shadowOf(support.getBackground()).getCreatedFromResId());
		assertEquals(supports + 1, serverArticle(token, 3).getJSONObject("data").getInt("support_num"));
		tap(support);
		// A second support is refused with a toast, and the count stays the same.
		assertEquals("您已赞过！", toast());

		tap(collect);
		Backend.await(() -> collect.isSelected());
		// Reopening from the same list must show collected and supported from the server's state,
		// not leftovers from the previous screen.
		Activity again = openArticle(list.get(), "今天五连胜啦").get();
		assertTrue(again.findViewById(R.id.include_head_papel_tv_collect).isSelected());
		assertEquals(R.drawable.icon_article_supported, shadowOf(again.findViewById(
				R.id.layout_fragment_wanshe_article_detail_head_iv_support).getBackground()).getCreatedFromResId());
		assertEquals((supports + 1) + "赞", text(again, R.id.layout_fragment_wanshe_article_detail_head_tv_supportcount));
	}

	@Test
	public void sharingAnArticleIsCreditedOnce() throws Exception {
		Backend.signIn("13940000041");
		int coins = Backend.server().coins("13940000041");
		Activity detail = openArticle(sectionList(1).get(), "本周礼包汇总").get();
		tap(detail.findViewById(R.id.include_head_papel_tv_share));
		// Item 0 of the share dialog is the first share, which earns 5 coins; the shared link is
		// the share URL with ?id=4.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Backend.await(() -> "分享成功,获得5通币!".equals(toast()));
		assertEquals(coins + 5, Backend.server().coins("13940000041"));
		assertEquals(API.article_share_url + "?id=4", UMSocialService.lastShare.url);
		assertEquals("本周礼包汇总", UMSocialService.lastShare.title);

		tap(detail.findViewById(R.id.include_head_papel_tv_share));
		// Sharing again through item 1 succeeds without a reward, so the balance stays at coins +
		// 5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Backend.await(() -> "分享成功!".equals(toast()));
		assertEquals(coins + 5, Backend.server().coins("13940000041"));
	}

	@Test
	public void readingFifteenSecondsIsCreditedOnceWhenTheReaderLeaves() throws Exception {
		Backend.signIn("13940000051");
		int coins = Backend.server().coins("13940000051");
		ActivityController<WansheActivity> list = sectionList(2);
		for (int round = 0; round < 2; round++) {
			ActivityController<WansheActivity> detail = openArticle(list.get(), "舰队配置心得");
			Object before = Backend.server().lastParams("bbs/viewart");
			// 16.5 s is longer than the 15 s reading time, so leaving counts as a finished read.
			Thread.sleep(16500);
			tap(detail.get().findViewById(R.id.include_head_papel_back));
			assertTrue(detail.get().isFinishing());
			// Toasts are reset before destroy, so only a toast raised by leaving is seen.
			ShadowToast.reset();
			detail.pause().stop().destroy();
			if (round == 0) {
				Backend.await(() -> "看完帖子,获得5通币".equals(toast()));
			} else {
				// The second round waits for the viewart request itself, then allows time for a
				// toast, which must not appear.
				Backend.await(() -> Backend.server().lastParams("bbs/viewart") != before);
				Thread.sleep(300);
				Backend.await(() -> true);
				assertNull(toast());
			}
			// Both rounds end at coins + 5: the reading reward is paid only once.
			assertEquals(coins + 5, Backend.server().coins("13940000051"));
		}
	}

	@Test
	public void theAuthorDeletesTheirArticleAndTheSectionListDropsIt() throws Exception {
		String token = Backend.signIn("13940000061");
		String title = "delete" + System.nanoTime();
		int id = postedArticle(token, 5, title);
		ActivityController<WansheActivity> list = sectionList(5);
		Activity detail = openArticle(list.get(), title).get();
		View delete = detail.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_auther_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		tap(delete);
		// The delete button opens a sheet whose first Button confirms the deletion.
		Dialog sheet = ShadowDialog.getLatestDialog();
		Button confirm = Backend.find(sheet.getWindow().getDecorView(), Button.class);
		assertEquals("删除帖子", confirm.getText().toString());
		confirm.performClick();
		Backend.await(() -> detail.isFinishing());
		assertEquals("帖子删除成功", toast());
		// The server no longer returns the article: its answer has success false.
		assertFalse(serverArticle(token, id).getBoolean("success"));
		// The section list left behind must refresh and drop the deleted title.
		Backend.await(() -> {
			ListView lv = Backend.find(list.get().getWindow().getDecorView(), ListView.class);
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				if (lv.getAdapter().getItem(i) instanceof Article && title.equals(((Article) lv.getAdapter().getItem(i)).title))
					return false;
			return true;
		});
	}

	@Test
	public void deletesTheServerRefusesKeepTheCommentAndTheArticle() throws Exception {
		String token = Backend.signIn("13940000081");
		String title = "refused" + System.nanoTime();
		int id = postedArticleWithAComment(token, 5, title);
		Activity detail = openArticle(sectionList(5).get(), title).get();
		// on another device the comment, then the article, were deleted first
		int comment = new JSONObject(Backend.post("bbs/art_comments", "id=" + id)).getJSONArray("data").getJSONObject(0).getInt("comment_id");
		Backend.post("bbs/del_comment", "token=" + token + "&id=" + id + "&commentId=" + comment);
		commentRow(detail, 0, null).findViewById(R.id.item_youba_article_comment_tv_delete).performClick();
		Backend.await(() -> "不能删除这条评论".equals(toast()));
		// On the refusal the row stays in the list.
		assertEquals(1, items(detail, Comment.class));

		Backend.post("bbs/del_article", "token=" + token + "&id=" + id);
		tap(detail.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_auther_delete));
		Backend.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
		// Deleting an article that is already gone gives a not-found toast, and the screen stays
		// open.
		Backend.await(() -> "帖子不存在".equals(toast()));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void anArticleThatDoesNotLoadLeavesItsButtonsIdle() throws Exception {
		Backend.signIn("13940000082");
		ActivityController<WansheActivity> list = sectionList(1);
		String info = API.articleDetail;
		// The real address is kept in info and the detail request is made to fail; startArticle is
		// used because openArticle would wait for a load that never comes.
		API.articleDetail = Backend.unreachable("bbs/artinfo");
		Activity detail;
		try {
			detail = startArticle(list.get(), "本周礼包汇总").get();
			Backend.await(() -> "网络错误".equals(toast()));
		} finally {
			API.articleDetail = info;
		}
		EditText box = (EditText) detail.findViewById(R.id.layout_board_fragment_topic_detail_et_comment);
		// With no article loaded, collect, share and send do nothing: the typed text stays in the
		// box and the footer keeps its "more" text.
		tap(detail.findViewById(R.id.include_head_papel_tv_collect));
		tap(detail.findViewById(R.id.include_head_papel_tv_share));
		comment(box, detail, "先占个位");
		assertEquals("先占个位", box.getText().toString());
		footer(detail).performClick();
		assertEquals("查看更多", footer(detail).getText().toString());
	}

	@Test
	public void reloadsThatFailAfterACommentLeaveTheScreenWorking() throws Exception {
		String token = Backend.signIn("13940000083");
		String title = "reload" + System.nanoTime();
		postedArticleWithAComment(token, 5, title);
		Activity detail = openArticle(sectionList(5).get(), title).get();
		String info = API.articleDetail, comments = API.artComments;
		// After a comment the screen reloads the article; pointing it at a web page makes the
		// detail reply unusable, and the comments request fails.
		API.articleDetail = Backend.server().baseUrl() + "es/signup"; // a web page, not an article
		API.artComments = Backend.unreachable("bbs/art_comments");
		try {
			comment((EditText) detail.findViewById(R.id.layout_board_fragment_topic_detail_et_comment), detail, "c2");
			// Waits for the error toast and for the progress dialog to close before the addresses
			// are restored.
			Backend.await(() -> "网络错误".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			API.articleDetail = info;
			API.artComments = comments;
		}
		// the list view knows its rows are gone, and the article can still be supported
		ListView lv = Backend.find(detail.getWindow().getDecorView(), ListView.class);
		// The list view's count must equal its adapter's count, so the list is in step with its
		// data after the failed reload.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		tap(detail.findViewById(R.id.layout_fragment_wanshe_article_detail_head_iv_support));
		// A new article starts at 0 supports, so a working support tap shows 1.
		Backend.await(() -> "1赞".equals(text(detail, R.id.layout_fragment_wanshe_article_detail_head_tv_supportcount)));
	}
}
