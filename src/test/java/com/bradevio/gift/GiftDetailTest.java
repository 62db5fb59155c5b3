/*
 * Covers a gift's detail screen and claiming: its fields, the game's other gifts, claiming a code
 * gift, refusals when coins or stock ran out, and redeeming a direct-charge gift into a given game
 * area and account. Claims go through a confirm dialog and an asynchronous request, so each step
 * waits on a toast or a view change before reading state back through Backend.server().coins,
 * game/giftInfo and user/myGift. redeem and fillAndSend carry the direct-charge form's steps.
 */
package com.bradevio.gift;

import static com.bradevio.gift.GiftScreens.confirm;
import static com.bradevio.gift.GiftScreens.giftInfo;
import static com.bradevio.gift.GiftScreens.openDetail;
import static com.bradevio.gift.GiftScreens.tap;
import static com.bradevio.gift.GiftScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.model.Gift;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailTest {

	/**
	 * The claim button, then the area and account fields of the redeem form.
	 */
	private static final int CHARGE = R.id.layout_gift_fragment_detail_btn_charge;
	private static final int AREA = R.id.layout_gift_fragment_convert_et_area;
	private static final int ACCOUNT = R.id.layout_gift_fragment_convert_et_account;

	@Test
	public void theDetailShowsTheGiftItsInformationAndTheGamesOtherGifts() throws Exception {
		Backend.signIn("13950000011");
		// Opens gift 102 of game 1; giftInfo fetches the same gift from the server as the expected
		// values.
		GiftActivity detail = openDetail(1, 102);
		JSONObject held = giftInfo(1, 102);
		assertEquals("礼包详情", text(detail, R.id.include_head_papel_title));
		assertEquals(held.getString("game_name"), text(detail, R.id.layout_gift_fragment_detail_tv_name));
		assertEquals(held.getString("gift_name"), text(detail, R.id.layout_gift_fragment_detail_tv_type));
		assertEquals("剩余: " + held.getInt("left_num") + "/" + held.getInt("total_num"),
				text(detail, R.id.layout_gift_fragment_detail_tv_status));
		assertEquals("需要500通币", text(detail, R.id.layout_gift_fragment_detail_tv_need_coin));
		assertEquals("立即兑换", text(detail, CHARGE));

		// gift_et is in seconds, hence the factor 1000 for Date; the text is formatted with the
		// JVM's default zone and locale, which the screen's date must match.
		String end = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(held.getLong("gift_et") * 1000));
		assertEquals("到期时间: " + end, text(detail, R.id.layout_gift_fragment_detail_tv_end_time));
		assertEquals("到账时间: " + held.getString("pay_period"), text(detail, R.id.layout_gift_fragment_detail_tv_to_account_time));
		assertEquals(held.getString("gift_range"), text(detail, R.id.layout_gift_fragment_detail_tv_limit));
		assertEquals(held.getString("description"), text(detail, R.id.layout_gift_fragment_detail_tv_use));
		assertEquals(held.getString("gift_content"), text(detail, R.id.layout_gift_fragment_detail_tv_content));

		tap(detail, R.id.layout_gift_fragment_detail_tab_tv_gift_more);
		// The other-gifts list is only added after the tab tap, so the test waits for it to exist.
		Backend.await(() -> detail.findViewById(R.id.layout_gift_fragment_for_game_list_lv) != null);
		ListView more = detail.findViewById(R.id.layout_gift_fragment_for_game_list_lv);
		JSONArray game = new JSONObject(Backend.post("game/getGiftsByGameId", "game_id=1")).getJSONArray("data");
		// The list holds every gift getGiftsByGameId returns for game 1.
		Backend.await(() -> more.getAdapter() != null && more.getAdapter().getCount() == game.length());
		GiftActivity other = GiftScreens.tapGift(detail, more, 103);
		assertEquals("需要1000通币", text(other, R.id.layout_gift_fragment_detail_tv_need_coin));
		// Gift 103 costs 1000 coins and shows its stock as unlimited.
		assertEquals("剩余: 无限", text(other, R.id.layout_gift_fragment_detail_tv_status));
	}

	@Test
	public void gettingACodeGiftTakesTheCoinsLowersTheStockAndShowsTheCodeToCopy() throws Exception {
		Backend.signIn("13950000012");
		GiftActivity detail = openDetail(2, 201);
		// Stock read before the claim to check the drop by one.
		int left = giftInfo(2, 201).getInt("left_num");
		tap(detail, CHARGE);
		// A code gift first opens a confirm dialog naming the price; confirm accepts it.
		assertEquals("确定花费100通币进行兑换吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.layout_gift_dialog_account_information_tv_gift_remind));
		confirm();
		Backend.await(() -> "礼包已领取".equals(ShadowToast.getTextOfLatestToast()));
		// 1900 after a 100-coin gift means the account started with 2000.
		assertEquals(1900, Backend.server().coins("13950000012"));
		assertEquals(left - 1, giftInfo(2, 201).getInt("left_num"));
		// The screen updates its stock in place: one fewer out of the total 3.
		assertEquals("剩余: " + (left - 1) + "/3", text(detail, R.id.layout_gift_fragment_detail_tv_status));

		// The screen opened after the claim shows the code.
		GiftActivity got = GiftScreens.next(detail);
		assertEquals("礼包领取", text(got, R.id.include_head_papel_title));
		String code = text(got, R.id.layout_gift_fragment_convert_tv_code);
		assertTrue(code.startsWith("XJ-A0"));
		assertEquals("使用方式:\n登录游戏后在礼包界面兑换", text(got, R.id.layout_gift_fragment_convert_tv_description));
		assertEquals("-100", text(got, R.id.layout_gift_fragment_convert_tv_point));
		assertTrue(got.findViewById(R.id.layout_gift_fragment_convert_btn_copy).isShown());
		tap(got, R.id.layout_gift_fragment_convert_btn_copy);
		ClipboardManager clipboard = (ClipboardManager) got.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts exactly the shown code on the clipboard.
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("兑换码已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClaimIsRefusedWithTheServersMessageWhenCoinsOrStockRanOutMeanwhile() throws Exception {
		String token = Backend.signIn("13950000013");
		GiftActivity detail = openDetail(1, 102);
		// the same account spends its coins on another device
		Backend.post("game/giftCharge", "token=" + token + "&game_id=1&gift_id=103&game_account=a");
		Backend.post("game/giftCharge", "token=" + token + "&game_id=1&gift_id=103&game_account=a");
		tap(detail, CHARGE);
		confirm();
		// The server's refusal is shown as is, and the balance is 0.
		Backend.await(() -> "通币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Backend.server().coins("13950000013"));

		Backend.signIn("13950000014");
		GiftActivity last = openDetail(3, 301);
		// another player takes what is left
		String other = GiftScreens.register("13950000015");
		// The empty body keeps claiming gift 301 as the second account until the server refuses,
		// emptying its stock whatever it was.
		while (new JSONObject(Backend.post("game/giftCharge", "token=" + other + "&game_id=3&gift_id=301")).optBoolean("success")) {
			// next code
		}
		// The detail opened before the stock ran out still offers the claim; the server refuses
		// it.
		tap(last, CHARGE);
		confirm();
		Backend.await(() -> "礼包已经领完了".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh detail sees none left and refuses on the tap with its own wording, read with no
		// wait.
		GiftActivity again = openDetail(3, 301);
		assertEquals("剩余: 0/1", text(again, R.id.layout_gift_fragment_detail_tv_status));
		tap(again, CHARGE);
		assertEquals("礼包已经被领取完了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDetailRestoredWithNoUserRefusesTheClaimAsShortOfCoins() throws Exception {
		Backend.server();
		// The gift is parsed from a raw giftInfo answer, with null as the second argument, and
		// passed under data with type 3, while nobody is signed in.
		Gift gift = Gift.parser2Object(Backend.post("game/giftInfo", "game_id=1&gift_id=102"), null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("type", 3).putExtra("data", gift);
		GiftActivity detail = Robolectric.buildActivity(GiftActivity.class, intent).setup().visible().get();
		// With no user the button already reads short of coins, and the tap only toasts.
		assertEquals("剩余通币不足", text(detail, CHARGE));
		tap(detail, CHARGE);
		assertEquals("剩余通币不足！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDirectChargeGiftIsRedeemedIntoTheGivenAreaAndAccountAfterTheFieldChecks() throws Exception {
		Backend.signIn("13950000021");
		GiftActivity detail = openDetail(1, 103);
		// A direct-charge gift opens the redeem form instead of a code page.
		GiftActivity form = redeem(detail);
		assertEquals("礼包领取", text(form, R.id.include_head_papel_title));
		assertEquals("请输入区服,示例:如: 安卓QQ1区", ((EditText) form.findViewById(AREA)).getHint().toString());
		assertEquals("请输入账号,示例:如: QQ号 10001", ((EditText) form.findViewById(ACCOUNT)).getHint().toString());
		// the code and its copy button come with the charge
		View copy = form.findViewById(R.id.layout_gift_fragment_convert_btn_copy);
		// The copy button stays hidden until the charge succeeds.
		assertFalse(copy.isShown());
		// Each row is area, account, repeat and expected toast; fields are checked in that order,
		// one refusal per send.
		String[][] refused = { { "", "", "", "请输入区服" }, { "安卓QQ3区", "", "", "请输入账号" },
				{ "安卓QQ3区", "10086", "", "请再次输入账号" }, { "安卓QQ3区", "10086", "10087", "两次账号不一致" } };
		for (String[] entry : refused) {
			fillAndSend(form, entry[0], entry[1], entry[2]);
			assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
		}
		fillAndSend(form, "安卓QQ3区", "10086", "10086");
		// The confirm dialog echoes the area and account about to be sent.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("安卓QQ3区", text(dialog, R.id.layout_gift_dialog_account_information_tv_gift_content));
		assertEquals("10086", text(dialog, R.id.layout_gift_dialog_account_information_tv_gift_account));
		confirm();
		View done = form.findViewById(R.id.layout_gift_fragment_convert_ll_charge_success);
		Backend.await(() -> done.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, form.findViewById(R.id.layout_gift_fragment_convert_ll_area).getVisibility());
		// 2000 minus the 1000-coin gift 103 leaves 1000, on the server and in the app's user.
		assertEquals(1000, Backend.server().coins("13950000021"));
		assertEquals(1000, YktApplication.get().getUserInfo().coin_avilable);
		// The newest entry of user/myGift is this claim, holding the area, account and the code
		// the form shows.
		JSONObject claim = new JSONObject(Backend.post("user/myGift", "token=" + YktApplication.get().getUserInfo().token))
				.getJSONArray("data").getJSONObject(0);
		assertEquals(103, claim.getInt("gift_id"));
		assertEquals("安卓QQ3区", claim.getString("game_area"));
		assertEquals("10086", claim.getString("game_account"));
		assertEquals(claim.getString("gift_code"), text(form, R.id.layout_gift_fragment_convert_tv_code));
		assertTrue(copy.isShown());

		// a second one spends the rest; then a priced gift is refused on the phone
		GiftActivity second = redeem(detail);
		// A second 1000-coin claim leaves 0, awaited on the app's own user.
		fillAndSend(second, "安卓QQ3区", "10086", "10086");
		confirm();
		Backend.await(() -> YktApplication.get().getUserInfo().coin_avilable == 0);
		GiftActivity priced = openDetail(2, 201);
		// Gift 201 costs 100, more than 0, so the button reads short of coins before any tap.
		assertEquals("剩余通币不足", text(priced, CHARGE));
		tap(priced, CHARGE);
		assertEquals("剩余通币不足！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps claim on a direct-charge detail and returns the redeem form it opens; no confirm step
	 * comes in between.
	 */
	private static GiftActivity redeem(GiftActivity detail) throws Exception {
		tap(detail, CHARGE);
		return GiftScreens.next(detail);
	}

	/**
	 * All three fields are set on every call, so each send replaces the previous entries,
	 * including the repeated account.
	 */
	private static void fillAndSend(GiftActivity form, String area, String account, String repeat) throws Exception {
		((EditText) form.findViewById(AREA)).setText(area);
		((EditText) form.findViewById(ACCOUNT)).setText(account);
		((EditText) form.findViewById(R.id.layout_gift_fragment_convert_et_account2)).setText(repeat);
		tap(form, R.id.layout_gift_fragment_convert_btn_charge);
	}
}
