/*
 * Drives the article compose screen under Robolectric, from opening it to reading the post back. A
 * section list opens the screen through compose(). The test types text, adds an emoji and
 * pictures, and sends. The result is then checked through bbs/articles and the section list.
 * Bimp.tempSelectBitmap is static state shared with the album and gallery screens, so each test
 * clears it first. The album and gallery screens are built by hand from the intent the compose
 * screen started. Compose is paused and stopped before they open, and restarted and resumed after
 * they close.
 */
package com.bradevio.wanshe.ui;

import static com.bradevio.wanshe.ui.ArticleDetailTest.sectionList;
import static com.bradevio.wanshe.ui.ArticleDetailTest.tap;
import static com.bradevio.wanshe.ui.ArticleDetailTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.model.ArticleImage;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.renvinex.face.FaceView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublishArticleTest {

	/** Taps the post icon of a section's list; answers the compose screen it starts, or null. */
	static ActivityController<PublishArticleActivity> compose(Activity list) {
		tap(list.findViewById(R.id.include_head_papel_iv_post));
		Intent next = shadowOf(list).getNextStartedActivity();
		// Answers null when the tap starts no activity, as when the section refuses the user.
		// Otherwise the screen is built from the exact intent that was started, so its extras
		// carry over.
		return next == null ? null : Robolectric.buildActivity(PublishArticleActivity.class, next).setup().visible();
	}

	/**
	 * Counts picture tiles whose ArticleImage already has a url; tiles with a null url are left
	 * out. The first GridView under the window is taken as the picture grid.
	 */
	static int uploaded(Activity compose) {
		GridView grid = Backend.find(compose.getWindow().getDecorView(), GridView.class);
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((ArticleImage) grid.getAdapter().getItem(i)).url != null)
				n++;
		return n;
	}

	@Test
	public void anArticleWithEmojiAndTwoPicturesIsPostedAndShowsAtTheTopOfItsSection() throws Exception {
		Backend.signIn("13940000071");
		// The selection is static and outlives each test, so anything left by another test would
		// show up here as picked pictures.
		Bimp.tempSelectBitmap.clear();
		ActivityController<WansheActivity> list = sectionList(5);
		ActivityController<PublishArticleActivity> controller = compose(list.get());
		PublishArticleActivity screen = controller.get();
		EditText title = (EditText) screen.findViewById(R.id.layout_youba_fragment_article_post_et_title);
		EditText content = (EditText) screen.findViewById(R.id.layout_youba_fragment_article_post_et_content);
		View send = screen.findViewById(R.id.include_head_papel_tv_post);

		// An empty title is caught before the content. The first send asks for a title, and the
		// second, with a title set, asks for content.
		tap(send);
		assertEquals("请输入标题", toast());
		// nanoTime makes the title unique, so the top article found later can only be this post.
		String name = "post" + System.nanoTime();
		title.setText(name);
		tap(send);
		assertEquals("请输入内容", toast());

		content.setText("看图");
		// With the cursor at 2, the end of the two characters, the face code is inserted there as
		// text, giving the two characters plus [e1]. One ImageSpan then draws that code.
		content.setSelection(2);
		tap(screen.findViewById(R.id.layout_youba_fragment_article_post_iv_face));
		FaceView faces = (FaceView) screen.findViewById(R.id.layout_youba_fragment_article_post_faceview);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// The face grid is used only once it exists under the panel; item 0 writes [e1].
		Backend.await(() -> Backend.find(faces, GridView.class) != null);
		GridView page = Backend.find(faces, GridView.class);
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		assertEquals("看图[e1]", content.getText().toString());
		assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);

		// two small pictures on the device, picked in the album
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Widths 8 and 9 make the two files differ, and both are PNGs so the uploaded copies can
		// be checked by signature below.
		for (int i = 0; i < 2; i++) {
			BufferedImage img = new BufferedImage(8 + i, 6, BufferedImage.TYPE_INT_RGB);
			img.setRGB(1, 1, 0xff0000);
			ImageIO.write(img, "png", new File(pictures, "pick" + i + ".png"));
		}
		tap(screen.findViewById(R.id.layout_youba_fragment_article_post_iv_image));
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
		// The compose screen goes through stop while the album covers it, and through restart and
		// resume once the album finishes. It then shows the picked files as tiles.
		controller.pause().stop();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
		ListView files = Backend.find(album.getWindow().getDecorView(), ListView.class);
		// The first two rows are checked, and the first Button under the album window confirms the
		// pick and finishes the album.
		files.setItemChecked(0, true);
		files.setItemChecked(1, true);
		Backend.find(album.getWindow().getDecorView(), Button.class).performClick();
		assertTrue(album.isFinishing());
		controller.restart().resume();
		// a send while the pictures are still uploading waits for them
		Thread.sleep(600);
		// Runs main-looper tasks one at a time, only until the grid has three tiles: two pictures
		// and one more. This way the send below comes before both uploads are done, which the
		// uploading toast confirms.
		while (Backend.find(screen.getWindow().getDecorView(), GridView.class).getAdapter().getCount() < 3)
			shadowOf(Looper.getMainLooper()).runOneTask();
		send.performClick();
		assertEquals("图片上传中...", toast());
		// The early send waits instead of failing; once both tiles have urls, the next send goes
		// through.
		Backend.await(() -> uploaded(screen) == 2);

		tap(send);
		Backend.await(() -> screen.isFinishing());
		assertEquals("已发表", toast());
		// A successful send leaves the shared selection empty, so the next compose starts with no
		// pictures.
		assertTrue(Bimp.tempSelectBitmap.isEmpty());

		// Offset 0 with limit 10 asks for the first page, and index 0 of normal_articles must be
		// this post. The content keeps [e1] as text, not as an image.
		JSONObject top = new JSONObject(Backend.post("bbs/articles", "sid=5&offset=0&limit=10")).getJSONObject("data")
				.getJSONObject("normal_articles").getJSONArray("articles").getJSONObject(0);
		assertEquals(name, top.getString("title"));
		assertEquals("看图[e1]", top.getString("content"));
		JSONArray images = top.getJSONArray("images");
		assertEquals(2, images.length());
		for (int i = 0; i < 2; i++) {
			// Each image url is fetched, and its first four bytes must be the PNG signature: 0x89
			// followed by PNG.
			try (InputStream in = new URL(images.getString(i)).openStream()) {
				byte[] png = in.readAllBytes();
				assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
			}
		}
		ListView rows = Backend.find(list.get().getWindow().getDecorView(), ListView.class);
		// The lambda looks only at the first Article row, skipping rows of other types. It holds
		// once that row carries the new title, meaning the list behind the compose screen has
		// picked up the post.
		Backend.await(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++)
				if (rows.getAdapter().getItem(i) instanceof Article)
					return name.equals(((Article) rows.getAdapter().getItem(i)).title);
			return false;
		});
	}

	@Test
	public void aPictureRemovedInTheGalleryIsNotPosted() throws Exception {
		Backend.signIn("13940000073");
		Bimp.tempSelectBitmap.clear();
		ActivityController<PublishArticleActivity> controller = compose(sectionList(5).get());
		PublishArticleActivity screen = controller.get();
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gone.png");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picture);
		// picked in the album, then removed in the gallery its tile opens
		Bimp.tempSelectBitmap.add(new ImageItem(picture.getPath()));
		controller.pause().stop().restart().resume();
		Backend.await(() -> uploaded(screen) == 1);

		GridView grid = Backend.find(screen.getWindow().getDecorView(), GridView.class);
		// Tapping tile 0 opens the gallery, and compose is stopped while the gallery is on top.
		// The gallery's first Button removes the picture. After the restart, the grid's parent is
		// hidden once no picture is left.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		controller.pause().stop();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		Backend.find(gallery.getWindow().getDecorView(), Button.class).performClick();
		controller.restart().resume();
		Backend.await(() -> ((View) grid.getParent()).getVisibility() == View.GONE);

		String name = "nopicture" + System.nanoTime();
		((EditText) screen.findViewById(R.id.layout_youba_fragment_article_post_et_title)).setText(name);
		((EditText) screen.findViewById(R.id.layout_youba_fragment_article_post_et_content)).setText("没有图");
		tap(screen.findViewById(R.id.include_head_papel_tv_post));
		Backend.await(() -> screen.isFinishing());
		JSONObject top = new JSONObject(Backend.post("bbs/articles", "sid=5&offset=0&limit=10")).getJSONObject("data")
				.getJSONObject("normal_articles").getJSONArray("articles").getJSONObject(0);
		assertEquals(name, top.getString("title"));
		// The removed picture must not reach the server, so the post carries an empty images
		// array.
		assertEquals(0, top.getJSONArray("images").length());
	}

	@Test
	public void onlyGoddessesPostInTheGoddessSectionAndTheServersRefusalIsShown() throws Exception {
		Backend.signIn("13940000072");
		// In section 6 this user gets only the refusal toast and no compose screen, so compose
		// answers null.
		assertNull(compose(sectionList(6).get()));
		assertEquals("只有女神才能在这个舍区发帖哦~", toast());

		PublishArticleActivity screen = compose(sectionList(5).get()).get();
		((EditText) screen.findViewById(R.id.layout_youba_fragment_article_post_et_title)).setText("   ");
		((EditText) screen.findViewById(R.id.layout_youba_fragment_article_post_et_content)).setText("空白标题");
		tap(screen.findViewById(R.id.include_head_papel_tv_post));
		Backend.await(() -> "标题和内容不能为空".equals(toast()));
		assertFalse(screen.isFinishing());
	}
}
