/*
 * Launches the app through Backend and waits for the main screen's first list to hold more than
 * two rows. It prints every visible non-empty text, indented by depth, then lays the window out at
 * 720 by 1280 and saves a drawing of it as a PNG.
 */
package com.bradevio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The host's part of a start: launcher intent, splash, first-run guide, main screen; prints and saves it. Not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity main = Backend.launch();
		Backend.await(() -> Backend.find(main.getWindow().getDecorView(), ListView.class).getCount() > 2);
		// Runs main-looper work delayed by up to one more second, so it lands before the capture.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View root = main.getWindow().getDecorView();
		print(root, "");
		// The window is measured and laid out explicitly at the capture size, because the bitmap
		// below has exactly these dimensions.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/app-start.png");
	}

	private static void print(View view, String indent) {
		// Returning here skips an invisible or gone view together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
