/*
 * Binds web game entries through ResListAdapter and plays a tapped game inside the host activity
 * instead of opening a new screen. The listener loads the tagged Webgame's url into the shared
 * HTML5WebView. It then swaps the activity's content view for the web view's layout.
 */
package com.bradevio.main.home.webgame;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Webgame;

import java.util.List;

public class AdapterWebgameList extends ResListAdapter {
	
	/**
	 * This is the instance WebgameActivity creates, so that activity's onSaveInstanceState and
	 * onStop act on the same web view the games load into.
	 */
	private HTML5WebView mWebView;
	private Activity context;
	
	public AdapterWebgameList(Activity context, List<BaseResource> resList, HTML5WebView webView) {
		super(context, resList);
		this.mWebView = webView;
		this.context = context;
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener[] listeners = {
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object obj = v.getTag();
						if (obj != null && obj instanceof Webgame) {
							Webgame wg = (Webgame) obj;
							mWebView.loadUrl(wg.url);
							// loadUrl runs first; the web view's layout then replaces the whole
							// list screen as the activity's content.
							context.setContentView(mWebView.getLayout());
						}
					}
				}
		};
		return listeners;
	}

}
