/*
 * Checks the emoji panel of the compose screen and the article row. A tapped face is written into
 * the content as its text code at the cursor, the last grid position deletes backwards, and a row
 * renders a code as an ImageSpan.
 */
package com.renvinex.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.wanshe.adapter.ItemArticle;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.ui.PublishArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceViewTest {

	@Test
	public void anEmojiTappedInThePostScreenIsWrittenAsItsCodeAndShownAsAnImage() {
		Backend.server();
		PublishArticleActivity post = Robolectric.buildActivity(PublishArticleActivity.class).setup().visible().get();
		post.findViewById(R.id.layout_youba_fragment_article_post_iv_face).performClick();
		FaceView faces = post.findViewById(R.id.layout_youba_fragment_article_post_faceview);
		assertEquals(View.VISIBLE, faces.getVisibility());
		Backend.await(() -> Backend.find(faces, GridView.class) != null);
		GridView page = Backend.find(faces, GridView.class);
		EditText content = post.findViewById(R.id.layout_youba_fragment_article_post_et_content);
		content.setText("ab");
		content.setSelection(2);

		// Position 1 writes [e2] at the cursor.
		page.performItemClick(null, 1, 1);
		assertEquals("ab[e2]", content.getText().toString());
		// The last position deletes. The first tap removes the whole [e2] code, and the second
		// removes only the b before it.
		page.performItemClick(null, page.getCount() - 1, page.getCount() - 1);
		assertEquals("ab", content.getText().toString());
		page.performItemClick(null, page.getCount() - 1, page.getCount() - 1);
		assertEquals("a", content.getText().toString());

		Article article = new Article();
		article.title = "t";
		article.content = "hi [e2] there";
		ItemArticle row = new ItemArticle(post);
		row.setData(article);
		CharSequence shown = ((TextView) row.findViewById(R.id.item_youba_article_tv_content)).getText();
		ImageSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span starts at 3, just after "hi ", over the code.
		assertTrue(((Spanned) shown).getSpanStart(spans[0]) == 3);
	}
}
