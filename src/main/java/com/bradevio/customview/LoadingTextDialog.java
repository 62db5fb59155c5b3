/*
 * Modal loading dialog built in code: a spinner beside one text line in a padded white row, with
 * no title bar, and taps outside never close it. show and showForWait differ only in whether the
 * back key may cancel it, so that mode is set again on every show.
 */
package com.bradevio.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner and one line of text.
 */
public class LoadingTextDialog extends Dialog {

	private TextView mText;

	public LoadingTextDialog(Context context) {
		super(context);
		// Window features have to be requested before setContentView, which is called further
		// down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in px, used for the row padding and the gap between spinner and text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(pad, 0, 0, 0);
		mText.setTextColor(Color.DKGRAY);
		mText.setText("正在加载...");
		layout.addView(mText);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Sets the text line only; the dialog is not shown.
	 */
	public void setTitle(String title) {
		mText.setText(title);
	}

	/**
	 * Plain show: the back key may close it.
	 */
	@Override
	public void show() {
		setCancelable(true);
		super.show();
	}

	/**
	 * Shows it while waiting for a result: the user cannot close it, the caller dismisses it.
	 */
	public void showForWait() {
		setCancelable(false);
		super.show();
	}
}
