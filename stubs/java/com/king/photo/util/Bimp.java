// Stand-in for the com.king.photo album picker: the selection shared by the picker screens and the post screen.
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {

	/** How many of the selected images the post screen has taken in. */
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
