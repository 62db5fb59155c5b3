/*
 * Opens WansheActivity directly with a "type" extra and checks the section screens it shows. With
 * type 1 and a signed-in member, it checks the category list from "bbs/wscategories", the section
 * list from "bbs/getSectionsByTag" for the highlighted category, and joining and leaving, which
 * move a section's member count on the server by one. With type 6 and no sign-in, both the join
 * button and the row send the guest to LoginActivity. same compares a list with the server by
 * section_id order and returns false until they agree, so it serves as a wait condition. line
 * reads a category row's highlight line.
 */
package com.bradevio.main.wanshe.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.account.LoginActivity;
import com.bradevio.model.Section;
import com.bradevio.wanshe.ui.WansheActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AllSectionsTest {

	@Test
	public void theCategoriesFillAndATapShowsThatCategorysSectionsToJoinAndLeave() throws Exception {
		// The token scopes the section queries below to this member.
		String token = Backend.signIn("13930000011");
		WansheActivity screen = open(1);
		assertEquals("所有玩社", ((TextView) screen.findViewById(R.id.include_head_papel_title)).getText().toString());
		ListView classes = screen.findViewById(R.id.layout_fragment_home_wanshe_all_class_lv);
		ListView list = screen.findViewById(R.id.layout_fragment_wanshe_section_mananger_lv);
		JSONArray categories = new JSONObject(Backend.post("bbs/wscategories", "")).getJSONArray("data");
		Backend.await(() -> classes.getAdapter().getCount() == categories.length());
		for (int i = 0; i < categories.length(); i++) {
			View row = classes.getAdapter().getView(i, null, classes);
			assertEquals(categories.getJSONObject(i).getString("name"), text(row, R.id.item_wanshe_all_class_tv_classname));
		}
		// the list starts on the highlighted first category
		Backend.await(() -> same(list, sections(categories.getJSONObject(0).getInt("id"), token)));
		// The first category row's highlight line is visible.
		assertEquals(View.VISIBLE, line(classes, 0));

		// tap another category: its sections show and it is highlighted instead
		int category = categories.getJSONObject(1).getInt("id");
		// Expected sections are read before the tap so the wait has a fixed target.
		JSONArray held = sections(category, token);
		classes.getAdapter().getView(1, null, classes).performClick();
		Backend.await(() -> same(list, held));
		assertEquals(View.VISIBLE, line(classes, 1));
		// Exactly one category stays highlighted: the tapped one gains the line and the first
		// loses it.
		assertEquals(View.GONE, line(classes, 0));

		// join: the button is selected and the reloaded row counts one member more; then leave
		int members = held.getJSONObject(0).getInt("user_num");
		View row = list.getAdapter().getView(0, null, list);
		// An unselected button means not yet a member.
		assertFalse(row.findViewById(R.id.item_main_wanshe_tv_join).isSelected());
		row.findViewById(R.id.item_main_wanshe_tv_join).performClick();
		// The wait reads the adapter's item, so it passes only after the list reloads from the
		// server.
		Backend.await(() -> ((Section) list.getAdapter().getItem(0)).user_num == members + 1);
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		// The row is rebuilt because the old view was made from the item before the join.
		row = list.getAdapter().getView(0, null, list);
		assertTrue(row.findViewById(R.id.item_main_wanshe_tv_join).isSelected());
		assertEquals(String.valueOf(members + 1), text(row, R.id.item_main_wanshe_tv_collect_count));
		// The server also records the membership, with status 1 on that section.
		assertEquals(1, sections(category, token).getJSONObject(0).getInt("status"));

		// The same button on the rebuilt row now leaves the section.
		row.findViewById(R.id.item_main_wanshe_tv_join).performClick();
		// Leaving brings the count back to its value before the join.
		Backend.await(() -> ((Section) list.getAdapter().getItem(0)).user_num == members);
		assertEquals("已退出该玩舍", ShadowToast.getTextOfLatestToast());
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.item_main_wanshe_tv_join).isSelected());

		// a row opens the section's article list
		list.getAdapter().getView(0, null, list).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("type", 0));
		assertEquals(held.getJSONObject(0).getInt("section_id"), ((Section) next.getSerializableExtra("data")).section_id);
	}

	@Test
	public void theMatchSectionListAloneSendsAGuestToLogin() throws Exception {
		Backend.server();
		WansheActivity screen = open(6);
		ListView list = screen.findViewById(R.id.layout_fragment_wanshe_section_mananger_lv);
		// The type-6 list is checked against the server's sections for category 2 with an empty
		// token.
		Backend.await(() -> same(list, sections(2, "")));
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.item_main_wanshe_tv_join).performClick();
		// A guest's join tap starts LoginActivity instead of sending a join.
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		row.performClick();
		// A row tap also starts LoginActivity instead of the article list.
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private WansheActivity open(int type) {
		// The intent has no component; Robolectric builds WansheActivity with it.
		Intent intent = new Intent().putExtra("type", type);
		return Robolectric.buildActivity(WansheActivity.class, intent).setup().visible().get();
	}

	/**
	 * Asks for up to 100 sections of one category, for the token given, which may be empty.
	 */
	private static JSONArray sections(int category, String token) throws Exception {
		return new JSONObject(Backend.post("bbs/getSectionsByTag", "limit=100&category=" + category + "&token=" + token))
				.getJSONArray("data");
	}

	private static boolean same(ListView list, JSONArray held) throws Exception {
		// A count mismatch returns false first, so the loop never reads past the shorter side.
		if (list.getAdapter().getCount() != held.length()) {
			return false;
		}
		for (int i = 0; i < held.length(); i++) {
			// Only section_id is compared, position by position.
			if (((Section) list.getAdapter().getItem(i)).section_id != held.getJSONObject(i).getInt("section_id")) {
				return false;
			}
		}
		return true;
	}

	private static int line(ListView classes, int position) {
		// Visibility of the row's highlight line, VISIBLE on the selected category.
		return classes.getAdapter().getView(position, null, classes).findViewById(R.id.item_wanshe_all_class_tv_line).getVisibility();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
