/*
 * WebView set up for pages that need JavaScript and DOM storage, which creates its own FrameLayout
 * parent as it is built. Because the view already has that parent, callers add getLayout() to
 * their hierarchy; adding the WebView itself elsewhere would throw, since a view may have only one
 * parent.
 */
package com.bradevio.main.home.webgame;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView for HTML5 games: JavaScript and DOM storage on, links open inside it. It sits in its own
 * FrameLayout, which the activity shows through getLayout().
 */
public class HTML5WebView extends WebView {

	private FrameLayout mLayout;

	public HTML5WebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// With a client set, links load in this view instead of the browser.
		setWebViewClient(new WebViewClient());
		mLayout = new FrameLayout(context);
		mLayout.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The container holding this WebView.
	 */
	public FrameLayout getLayout() {
		return mLayout;
	}
}
