// Stand-in for the com.king.photo album picker: one picked image file.
package com.king.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageItem {

	/** Longest side, in pixels, of the decoded bitmap. */
	private static final int MAX_SIDE = 1280;

	public final String imagePath;
	private Bitmap mBitmap;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	/** Decoded on the first call, scaled down by powers of two; the same object on every later call. */
	public Bitmap getBitmap() {
		if (mBitmap == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			mBitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return mBitmap;
	}
}
