/*
 * Launches the app and checks that the main feed lists, in order, the article titles the server
 * returns for the first page of recommended articles.
 */
package com.bradevio;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bradevio.main.ActivityMain;
import com.bradevio.wanshe.model.Article;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesTheMainScreenWithTheServersFeed() throws Exception {
		ActivityMain main = Backend.launch();
		ListView feed = Backend.find(main.getWindow().getDecorView(), ListView.class);
		Backend.await(() -> feed.getAdapter().getCount() > 2);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			Object item = feed.getAdapter().getItem(i);
			// Rows that are not Article objects are left out of the comparison.
			if (item instanceof Article) {
				titles.add(((Article) item).title);
			}
		}
		// Fetches the server's first page of recommended articles directly, as the expected list.
		JSONArray held = new JSONObject(Backend.post("bbs/allArticles", "recommend=1&page=1"))
				.getJSONObject("data").getJSONArray("articles");
		assertEquals(held.length(), titles.size());
		for (int i = 0; i < held.length(); i++) {
			assertEquals(held.getJSONObject(i).getString("title"), titles.get(i));
		}
	}
}
