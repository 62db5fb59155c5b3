/*
 * Checks the service center reached from the mine tab. Its FAQ and About rows open WebViewActivity
 * on pages served by Backend.server(), and its feedback row leads to a form that turns away empty
 * content and stores what is sent. Each next screen is built with Robolectric from the intent the
 * previous screen started, found with the page helper or shadowOf. A 600 ms sleep comes before
 * each tap, longer than the 500 ms double-tap guard noted in ArticleDetailTest. The get helper
 * downloads the loaded address, so the test checks the server's HTML and not just the URL.
 */
package com.bradevio.user.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.main.ActivityMain;
import com.bradevio.other.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServicecenterTest {

	@Test
	public void theServiceCenterOpensTheServersFaqAndAboutPages() throws Exception {
		Backend.signIn("13950000041");
		ActivityMain main = Backend.launch();
		ServicecenterActivity center = Robolectric.buildActivity(ServicecenterActivity.class,
				Backend.openMineEntry(main, R.id.layout_fragment_main_mine_ll_service)).setup().get();
		assertEquals("客服中心", title(center));

		// Without this pause, the tap could fall inside the double-tap guard and be ignored.
		Thread.sleep(600);
		center.findViewById(R.id.layout_fragment_user_info_ll_question).performClick();
		WebViewActivity faq = page(center);
		assertEquals("常见问题", title(faq));
		// The shadow WebView records the last URL it was asked to load, which must be the server's
		// FAQ path.
		String url = shadowOf((WebView) faq.findViewById(R.id.layout_help_web)).getLastLoadedUrl();
		assertEquals(Backend.server().baseUrl() + "tools/faq", url);
		// Fetching the page itself checks that the URL really serves the FAQ title.
		assertTrue(get(url).contains("<title>常见问题</title>"));
		// a volume key leaves the page open; back closes it
		faq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(faq.isFinishing());
		// Both halves of a back press are sent; the check for finishing comes only after the key
		// is released.
		faq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		faq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(faq.isFinishing());

		Thread.sleep(600);
		center.findViewById(R.id.layout_fragment_user_info_ll_about).performClick();
		WebViewActivity about = page(center);
		assertEquals("关于", title(about));
		url = shadowOf((WebView) about.findViewById(R.id.layout_help_web)).getLastLoadedUrl();
		// The About URL carries version_code=1, and the page it serves must echo that version
		// back.
		assertEquals(Backend.server().baseUrl() + "tools/about?version_code=1", url);
		assertTrue(get(url).contains("当前版本: 1"));
	}

	@Test
	public void feedbackNeedsContentAndIsStoredAndThanked() throws Exception {
		Backend.signIn("13950000042");
		// Built without an intent here, because this test does not pass through the mine tab.
		ServicecenterActivity center = Robolectric.buildActivity(ServicecenterActivity.class).setup().get();
		Thread.sleep(600);
		center.findViewById(R.id.layout_fragment_user_info_ll_feedback).performClick();
		Intent next = shadowOf(center).getNextStartedActivity();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
		assertEquals("意见反馈", title(feedback));

		Thread.sleep(600);
		feedback.findViewById(R.id.layout_feedback_btn_commit).performClick();
		// Committing with empty content only shows a toast; the screen stays open.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.layout_feedback_et_content)).setText("礼包能再多一些吗");
		((EditText) feedback.findViewById(R.id.layout_feedback_et_contact)).setText("QQ 13950000042");
		Thread.sleep(600);
		feedback.findViewById(R.id.layout_feedback_btn_commit).performClick();
		Backend.await(feedback::isFinishing);
		assertEquals("谢谢您的宝贵建议...", ShadowToast.getTextOfLatestToast());
		// The server keeps each feedback entry ending with "contact: content", so endsWith matches
		// no matter what comes before it.
		assertTrue(Backend.server().feedback().stream().anyMatch(f -> f.endsWith("QQ 13950000042: 礼包能再多一些吗")));
	}

	private static WebViewActivity page(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Builds the WebViewActivity from the intent that `from` started last.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.include_head_papel_title)).getText().toString();
	}

	private static String get(String url) throws Exception {
		// try-with-resources closes the stream; the bytes are decoded as UTF-8 so the Chinese text
		// on the page compares correctly.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
