/*
 * Robolectric test of the home screen's match block, checked against the first section in the
 * bbs/getSectionsByTag answer for category 2. It compares the row's texts and the extras its tap
 * sends with that section. It checks the more link both signed out and signed in.
 */
package com.bradevio.main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.account.LoginActivity;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.Section;
import com.bradevio.wanshe.ui.WansheActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainHomeMatchTest {

	private static String day(JSONObject section, String key) throws Exception {
		// Server times are in seconds and are multiplied by 1000 before formatting in the default
		// time zone.
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(section.getLong(key) * 1000));
	}

	@Test
	public void theMatchBlockShowsTheFirstMatchSectionAndOpensItsArticlesAndTheMatchList() throws Exception {
		Backend.server();
		JSONObject first = new JSONObject(Backend.post("bbs/getSectionsByTag", "category=2")).getJSONArray("data").getJSONObject(0);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		ListView block = main.findViewById(R.id.layout_main_fragment_home_match_lv);
		Backend.await(() -> block.getAdapter().getCount() > 0);
		// The block shows exactly one row, the first section, even when more are returned.
		assertEquals(1, block.getAdapter().getCount());
		View row = block.getAdapter().getView(0, null, block);
		assertEquals(first.getString("competition_name"), ((TextView) row.findViewById(R.id.item_main_fragment_home_match_tv_name)).getText().toString());
		// The time line joins the start and end days with a hyphen after its prefix.
		assertEquals("时间：" + day(first, "competition_starttime") + "-" + day(first, "competition_endtime"),
				((TextView) row.findViewById(R.id.item_main_fragment_home_match_tv_time)).getText().toString());
		assertEquals("地点：" + first.getString("competition_addr"), ((TextView) row.findViewById(R.id.item_main_fragment_home_match_tv_site)).getText().toString());

		// The test is still signed out here, yet the row opens its section's articles, while the
		// more link below demands a login.
		row.performClick();
		Intent articles = shadowOf(main).getNextStartedActivity();
		assertEquals(WansheActivity.class.getName(), articles.getComponent().getClassName());
		assertEquals(2, articles.getIntExtra("type", 0));
		assertEquals(first.getInt("section_id"), ((Section) articles.getSerializableExtra("data")).section_id);

		// The pause gets the next tap past the app's guard against quick repeated taps.
		Thread.sleep(600);
		main.findViewById(R.id.layout_main_fragment_home_match_tv_more).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
		Backend.signIn("13920000004");
		Thread.sleep(600);
		main.findViewById(R.id.layout_main_fragment_home_match_tv_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(WansheActivity.class.getName(), more.getComponent().getClassName());
		// The more link opens WansheActivity as type 6 rather than the section view's type 2.
		assertEquals(6, more.getIntExtra("type", 0));
	}
}
