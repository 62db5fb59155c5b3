/*
 * Opens the activity center from the home shortcut under Robolectric and checks its list against
 * what the test server holds for "promotion/campaign". It covers the first page, a failed page,
 * the second page, and the tap that opens a campaign's web page. The test fetches its expected
 * rows itself with Backend.post, using the offset and limit the screen is checked to send, so it
 * compares the screen with the server and not with fixed values. The two public static helpers are
 * reused by the web games test. The failure helper must run before the paging helper, because
 * paging expects the footer still visible and offset 10 to be the last request.
 */
package com.bradevio.main.home.actioncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.main.ActivityMain;
import com.bradevio.net.API;
import com.bradevio.other.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ActioncenterActivityTest {

	/**
	 * Renders a field holding seconds since the epoch as year.month.day in the default time zone.
	 * The multiply turns seconds into the milliseconds Date expects, so a value of 1 becomes 1000
	 * ms.
	 */
	private static String day(JSONObject action, String key) throws Exception {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(action.getLong(key) * 1000));
	}

	/**
	 * True only when a LoadingTextDialog that Robolectric recorded as shown is still showing, so a
	 * dialog opened and dismissed during the load does not count.
	 */
	private static boolean loadingShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingTextDialog && d.isShowing());
	}

	/** The activity center as the home shortcut opens it. */
	private static ActioncenterActivity open() {
		// setup drives the activity through create, start and resume, and visible attaches its
		// window before the banner item is clicked.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		main.findViewById(R.id.layout_main_fragment_tab_home_banner_ll_activecenter).performClick();
		// The click only records the intent in the shadow. The activity center is then built from
		// that same intent, so any extras the shortcut adds reach it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActioncenterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActioncenterActivity.class, intent).setup().get();
	}

	/**
	 * After a full first page of ten: the "more" footer shows, its tap brings the rows the server holds at offset 10,
	 * and that short page ends paging. Shared with the web games list, which pages the same way.
	 */
	public static void loadsTheNextPage(CustomPullRefreshListView list, int held, String path, int nameId) throws Exception {
		// Data rows sit between the header views and the footer views. The footer is the adapter's
		// last position, which is where the "more" TextView is looked up.
		int first = list.getHeaderViewsCount();
		TextView more = Backend.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), TextView.class);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The wait condition counts data rows without header and footer and needs more than held.
		// For example, 10 held plus a 2-row second page ends at 12.
		Backend.await(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() > held);
		// This checks the request itself: the last params sent to the path must carry offset 10,
		// the end of a full first page.
		assertEquals("10", Backend.server().lastParams(path).get("offset"));
		// The expected second page is read after the screen's own request, so both see the same
		// server state.
		JSONArray next = new JSONObject(Backend.post(path, "offset=10&limit=10")).getJSONArray("data");
		// The count must be exactly held plus the new page, so a duplicated or dropped row fails
		// here.
		assertEquals(held + next.length(), list.getAdapter().getCount() - first - list.getFooterViewsCount());
		for (int i = 0; i < next.length(); i++) {
			// Second-page rows start right after the header views and the held rows.
			View row = list.getAdapter().getView(first + held + i, null, list);
			assertEquals(next.getJSONObject(i).getString("name"), ((TextView) row.findViewById(nameId)).getText().toString());
		}
		assertEquals(View.GONE, more.getVisibility());
	}

	/** A page that fails on the network gives the footer back, so that its next tap asks again. */
	public static void aFailedPageLeavesTheFooterReady(CustomPullRefreshListView list) {
		// The footer's TextView is handed to Backend's shared check. This must happen before any
		// second page has loaded, while the footer is still the paging control.
		Backend.aFailedPageLeavesTheFooterReady(Backend.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), TextView.class));
	}

	@Test
	public void theActivityCenterListsTheServersActivitiesAndATapOpensOne() throws Exception {
		// Backend.server() is called first, before the expected page is posted and before the
		// activity sends its own request.
		Backend.server();
		JSONArray held = new JSONObject(Backend.post("promotion/campaign", "offset=0&limit=10")).getJSONArray("data");
		ActioncenterActivity center = open();
		CustomPullRefreshListView list = center.findViewById(R.id.layout_actioncenter_lv_list);
		int first = list.getHeaderViewsCount();
		// Waits until the data rows, with header and footer excluded, match the expected first
		// page in number.
		Backend.await(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == held.length());
		assertEquals("0", Backend.server().lastParams("promotion/campaign").get("offset"));
		assertEquals("10", Backend.server().lastParams("promotion/campaign").get("limit"));
		// Once the rows are in, no loading dialog may remain showing.
		assertFalse(loadingShown());
		for (int i = 0; i < held.length(); i++) {
			JSONObject action = held.getJSONObject(i);
			View row = list.getAdapter().getView(first + i, null, list);
			assertEquals(action.getString("name"), ((TextView) row.findViewById(R.id.item_actioncenter_tv_name)).getText().toString());
			// The label joins the start and end days, each formatted by day(), with a hyphen after
			// the fixed prefix.
			assertEquals("活动时间：" + day(action, "start_time") + "-" + day(action, "end_time"),
					((TextView) row.findViewById(R.id.item_actioncenter_tv_time)).getText().toString());
			// Status 0 maps to one label; every other status value maps to the other.
			assertEquals(action.getInt("status") == 0 ? "进行中" : "已结束",
					((TextView) row.findViewById(R.id.item_actioncenter_iv_status)).getText().toString());
		}
		// API.actioncenter is a static field. The finally block puts the real URL back so the
		// paging check right after, which needs a working endpoint, reads it again.
		String url = API.actioncenter;
		API.actioncenter = Backend.unreachable("promotion/campaign");
		try {
			aFailedPageLeavesTheFooterReady(list);
		} finally {
			API.actioncenter = url;
		}
		// Runs after the failed attempt, so it also proves the footer still pages once the
		// endpoint is restored.
		loadsTheNextPage(list, held.length(), "promotion/campaign", R.id.item_actioncenter_tv_name);

		// the last activity, on the second page
		JSONObject last = new JSONObject(Backend.post("promotion/campaign", "offset=10&limit=10")).getJSONArray("data").getJSONObject(1);
		// Position is header count, then the held rows, then index 1 within the second page.
		list.getAdapter().getView(first + held.length() + 1, null, list).performClick();
		Intent page = shadowOf(center).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The default of 0 makes a missing "type" extra fail instead of passing.
		assertEquals(9, page.getIntExtra("type", 0));
		assertEquals(last.getString("url"), page.getStringExtra("url"));
		// The served page at that URL must contain the campaign's description text.
		assertTrue(Backend.page(last.getString("url")).contains(last.getString("description")));
	}
}
