/*
 * Signs members in on the test server and checks the forum tab of the main screen: the member's
 * own sections, the empty view, the recommended sections, and joining one. The expected lists come
 * from "bbs/mySections" posted by the test. With type=other it returns the sections compared with
 * the recommended list; without it, the member's own sections. Each test signs in with a different
 * mobile number, so the memberships one test makes are not read by the other. The names overloads
 * turn both server arrays and adapters into ordered name lists, so assertEquals compares order as
 * well as content.
 */
package com.bradevio.main.wanshe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.Section;
import com.bradevio.wanshe.ui.WansheActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumTabTest {

	@Test
	public void aNewMemberSeesTheEmptyViewAndTheRecommendedSectionsThenJoinsOne() throws Exception {
		// The returned token goes into every query the test posts for this member.
		String token = Backend.signIn("13930000001");
		ActivityMain main = Backend.launch();
		// Selects the tab whose lists and empty view are looked up next.
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		ListView mine = main.findViewById(R.id.layout_main_fragment_tab_mine_youba_dynamic_lv);
		ListView recommended = main.findViewById(R.id.layout_main_fragment_wanshe_recommend_gv);
		View empty = main.findViewById(R.id.layout_fragment_main_my_wanshe_empty);
		// The sections the server offers this member as recommendations.
		JSONArray held = sections("type=other&token=" + token);
		// Both conditions share one wait, so neither the empty view nor the recommended list is
		// asserted before the other has loaded.
		Backend.await(() -> empty.getVisibility() == View.VISIBLE && names(recommended).size() == held.length());
		assertEquals(names(held), names(recommended));
		assertEquals(0, mine.getAdapter().getCount());

		// the empty view opens the section manager
		empty.performClick();
		Intent manager = shadowOf(main).getNextStartedActivity();
		assertEquals(WansheActivity.class.getName(), manager.getComponent().getClassName());
		// Type 1 is the extra that AllSectionsTest uses to open the all-sections screen.
		assertEquals(1, manager.getIntExtra("type", 0));

		// join the first recommended section: it moves to my sections with one member more
		JSONObject first = held.getJSONObject(0);
		View row = recommended.getAdapter().getView(0, null, recommended);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_main_wanshe_tv_join).getVisibility());
		// Before joining, the row shows the server's user_num unchanged.
		assertEquals(String.valueOf(first.getInt("user_num")), text(row, R.id.item_main_wanshe_tv_collect_count));
		row.findViewById(R.id.item_main_wanshe_tv_join).performClick();
		// A join moves the section: my list gains one row and the recommended list loses one.
		Backend.await(() -> mine.getAdapter().getCount() == 1 && names(recommended).size() == held.length() - 1);
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, empty.getVisibility());
		assertFalse(names(recommended).contains(first.getString("section_name")));
		View joined = mine.getAdapter().getView(0, null, mine);
		assertEquals(first.getString("section_name"), text(joined, R.id.item_main_wanshe_tv_name));
		// The count shown rises by one, so 25 members before the join shows 26.
		assertEquals(String.valueOf(first.getInt("user_num") + 1), text(joined, R.id.item_main_wanshe_tv_collect_count));
		// A row in my sections has no join button showing.
		assertEquals(View.GONE, joined.findViewById(R.id.item_main_wanshe_tv_join).getVisibility());

		// a row of my sections opens its article list
		Thread.sleep(600);
		joined.performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		// Type 2 with the Section passed as the serializable "data" extra opens the article list;
		// only section_id is compared.
		assertEquals(2, list.getIntExtra("type", 0));
		assertEquals(first.getInt("section_id"), ((Section) list.getSerializableExtra("data")).section_id);

		// so does a recommended row; "more" opens the section manager
		recommended.getAdapter().getView(0, null, recommended).performClick();
		// The started intent must carry the section of the adapter's first item, whatever that now
		// is after the join.
		assertEquals(((Section) recommended.getAdapter().getItem(0)).section_id,
				((Section) shadowOf(main).getNextStartedActivity().getSerializableExtra("data")).section_id);
		main.findViewById(R.id.layout_main_fragment_wanshe_recommend_tv_more).performClick();
		// The "more" link opens the same type-1 manager the empty view opens.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void aMemberOfEveryRecommendedSectionSeesThemAllAsMineAndNoRecommendations() throws Exception {
		String token = Backend.signIn("13930000002");
		JSONArray recommended = sections("type=other&token=" + token);
		for (int i = 0; i < recommended.length(); i++) {
			// memberships made beforehand
			Backend.post("bbs/do_section", "token=" + token + "&sid=" + recommended.getJSONObject(i).getInt("section_id"));
		}
		// Read after the joins, so it lists the member's sections including all the recommended
		// ones.
		JSONArray held = sections("token=" + token);
		ActivityMain main = Backend.launch();
		main.findViewById(R.id.activity_group_radioButton1).performClick();
		ListView mine = main.findViewById(R.id.layout_main_fragment_tab_mine_youba_dynamic_lv);
		View recommendedLayout = main.findViewById(R.id.layout_fragment_main_wanshe_fragment_recommend);
		// The recommended layout being gone is part of the wait, because it may still show until
		// the lists load.
		Backend.await(() -> names(mine).size() == held.length() && recommendedLayout.getVisibility() == View.GONE);
		assertEquals(names(held), names(mine));
		assertEquals(View.GONE, main.findViewById(R.id.layout_fragment_main_my_wanshe_empty).getVisibility());
	}

	/**
	 * Posts the query to "bbs/mySections" and returns its "data" array.
	 */
	static JSONArray sections(String query) throws Exception {
		return new JSONObject(Backend.post("bbs/mySections", query)).getJSONArray("data");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Section names in the server's order.
	 */
	static List<String> names(JSONArray held) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < held.length(); i++) {
			names.add(held.getJSONObject(i).getString("section_name"));
		}
		return names;
	}

	/**
	 * Section names in adapter order. The cast holds only while every adapter item is a Section.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Section) list.getAdapter().getItem(i)).section_name);
		}
		return names;
	}
}
