// Stand-in for the com.king.photo album picker: its resource lookup; the picker here builds its views in code, so only the context is kept.
package com.king.photo.util;

import android.content.Context;

public class Res {

	public static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
