/*
 * Path helpers: a fixed folder under the external storage root, and the extension of a file name.
 */
package com.bradevio.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
	private static final String SAVE_DIR = "bradevio";

	/**
	 * The app's folder on external storage, created if missing. It is public storage because the
	 * camera app writes the capture file there. Callers call this from field initializers, before
	 * their activity has a base context, so the context is not used.
	 */
	public static String getSavePath(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), SAVE_DIR);
		// mkdirs returns false when the folder exists or cannot be made; the result is ignored, so
		// the path is returned either way.
		dir.mkdirs();
		return dir.getPath();
	}

	/** Text after the last dot of the file name, "" when there is none. */
	public static String getExtensionName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Examples: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", "README" gives "".
		return dot > -1 ? name.substring(dot + 1) : "";
	}
}
