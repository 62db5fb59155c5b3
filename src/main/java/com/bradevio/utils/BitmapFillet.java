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
	/** Corner types: all four corners, or the two corners of one side. */
	public static final int ALL = 347120;
	public static final int TOP = 347121;
	public static final int LEFT = 347122;
	public static final int RIGHT = 347123;
	public static final int BOTTOM = 347124;

	/**
	 * Copy of bitmap whose corners of the given type are rounded with radius roundPx.
	 */
	public static Bitmap fillet(int type, Bitmap bitmap, int roundPx) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Mask: a rounded rectangle, then the side that keeps square corners filled again.
		canvas.drawRoundRect(new RectF(0, 0, w, h), roundPx, roundPx, paint);
		switch (type) {
		case TOP:
			canvas.drawRect(0, roundPx, w, h, paint);
			break;
		case LEFT:
			canvas.drawRect(roundPx, 0, w, h, paint);
			break;
		case RIGHT:
			canvas.drawRect(0, 0, w - roundPx, h, paint);
			break;
		case BOTTOM:
			canvas.drawRect(0, 0, w, h - roundPx, paint);
			break;
		default:
			break;
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
