/*
 * Shared steps for the gift tests, which open screens the way the app opens them and then read
 * them by view id. Every step that clicks ends in next on the screen that did the click. next
 * turns the intent Robolectric recorded into a built, visible GiftActivity. getNextStartedActivity
 * removes the intent it returns, so next must follow the click that started that screen, and it
 * must be called once per click.
 */
package com.bradevio.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.model.Gift;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Gift area test steps: reaching screens as the app does, and reading them. */
final class GiftScreens {

	private GiftScreens() {
	}

	/** Opens the gift center, expands the gift's game, taps the gift and answers the detail screen. */
	static GiftActivity openDetail(int gameId, int giftId) throws Exception {
		// The center is built on its own and does not depend on a running main screen.
		ActivityGiftList center = Robolectric.buildActivity(ActivityGiftList.class).setup().visible().get();
		ListView games = center.findViewById(R.id.layout_main_fragment_tab_gift_lv);
		Backend.await(() -> games.getAdapter().getCount() > 1);
		int row = 0;
		// Stops at the first row whose game_id matches, so gameId must be listed.
		while (((com.bradevio.model.GameGift) games.getAdapter().getItem(row)).game_id != gameId) {
			row++;
		}
		// The adapter position is used as a child index, which holds only while the list is
		// scrolled to its top; the click expands that game's row, whose nested ListView holds its
		// gifts.
		games.getChildAt(row).performClick();
		Backend.await(() -> true);
		ListView gifts = games.getChildAt(row).findViewById(R.id.item_main_fragment_tab_game_lv);
		GiftActivity detail = tapGift(center, gifts, giftId);
		// both game/giftInfo answers (the header's and the information tab's) are in
		Backend.await(() -> !text(detail, R.id.layout_gift_fragment_detail_tv_content).isEmpty());
		// settled is fixed before the wait, so await keeps waiting until 300 ms have passed from
		// this point.
		long settled = System.currentTimeMillis() + 300;
		Backend.await(() -> System.currentTimeMillis() > settled);
		return detail;
	}

	/** Taps the row of a gift in a gift list and answers the screen it opens. */
	static GiftActivity tapGift(Activity from, ListView gifts, int giftId) throws Exception {
		// Finds giftId's adapter position, scrolls it into view and converts it to a child index,
		// so position 7 with first visible position 4 clicks child 3.
		for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
			if (((Gift) gifts.getAdapter().getItem(i)).gift_id == giftId) {
				int position = i;
				gifts.setSelection(position); // scrolls the row into view
				Backend.await(() -> gifts.getFirstVisiblePosition() <= position && position <= gifts.getLastVisiblePosition());
				// This click does not go through tap, so it takes the same 600 ms pause.
				Thread.sleep(600);
				gifts.getChildAt(position - gifts.getFirstVisiblePosition()).performClick();
				return next(from);
			}
		}
		// Reached only when no adapter item has giftId, which fails the test with that id.
		throw new AssertionError("gift " + giftId + " not listed");
	}

	/** The GiftActivity an activity started last, created and shown. */
	static GiftActivity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The intent's component is not checked: a GiftActivity is built with whatever extras the
		// intent carries.
		GiftActivity screen = Robolectric.buildActivity(GiftActivity.class, intent).setup().visible().get();
		Backend.await(() -> true);
		return screen;
	}

	/** A tap on a view of a screen, past the app's double-tap guard. */
	static void tap(Activity screen, int id) throws Exception {
		Thread.sleep(600);
		screen.findViewById(id).performClick();
	}

	/** Taps the button of the confirm dialog showing now. */
	static void confirm() {
		// Acts on the dialog shown last and finds its button by an id from the account-information
		// layout, so it works only while that dialog is the latest.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.layout_gift_dialog_account_information_btn_charge).performClick();
	}

	/** Registers and logs in a user on the stand-in without the app (another device); answers the token. */
	static String register(String mobile) throws Exception {
		// A code is requested first so that smsCode has one to return for this mobile; the login
		// then uses the same password as the registration.
		Backend.post("user/vcode", "mobile=" + mobile);
		Backend.post("user/regUser", "mobile=" + mobile + "&username=" + mobile + "&password=secret1&vcode="
				+ Backend.server().smsCode(mobile));
		return new JSONObject(Backend.post("user/login", "username=" + mobile + "&password=secret1"))
				.getJSONObject("data").getString("token");
	}

	/**
	 * Both text helpers cast to TextView; the Activity form searches only the activity's window,
	 * so views inside dialogs are not reached.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The gift as game/giftInfo holds it now. */
	static JSONObject giftInfo(int gameId, int giftId) throws Exception {
		// Returns only the data object, so callers can compare a screen with what the server now
		// holds.
		return new JSONObject(Backend.post("game/giftInfo", "game_id=" + gameId + "&gift_id=" + giftId)).getJSONObject("data");
	}
}
