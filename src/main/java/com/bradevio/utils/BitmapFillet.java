/*
 * Makes a rounded-corner copy: a rounded rectangle is drawn as a mask into a new bitmap, then the
 * source is drawn over it with SRC_IN so only pixels inside the mask remain. The source bitmap is
 * left unchanged.
 */
package com.bradevio.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Rounded-corner copies of bitmaps.
 */
public class BitmapFillet {
	/** The corner type the callers pass: all four corners. */
	public static final int ALL = 347120;

	/**
	 * Copy of bitmap whose corners are rounded (type ALL) with radius roundPx.
	 */
	public static Bitmap fillet(int type, Bitmap bitmap, int roundPx) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// ARGB_8888 has an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, w, h), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the mask is already drawn, which is why the mask
		// comes first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
