/*
 * Single handler instance, installed by init; init must run before anything else, since
 * uncaughtException and getCrashLog both use mContext. A crash appends its stack trace as UTF-8 to
 * crash.log, then the previous default handler, if any, receives it. getCrashLog reads the whole
 * file and deletes it, so crashes pile up until the next read.
 */
package com.bradevio.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler that appends the crash text to a file in the app's files dir, then
 * passes the crash on to the previous default handler. ActivityMain sends the stored log on the
 * next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String LOG_FILE = "crash.log";
	private static CrashHandler instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** Installs this handler as the default one, keeping the previous default chained. */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		// A second init (a new Application in the same process) must not chain to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Saved before the swap, so the crash still reaches the previous handler.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		try {
			// MODE_APPEND keeps earlier crashes that have not been read yet.
			FileOutputStream out = mContext.openFileOutput(LOG_FILE, Context.MODE_APPEND);
			out.write(writer.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without a previous handler, the crash ends here once it is logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * The stored crash text, or null when there is none. The file is deleted, so a log is
	 * returned once.
	 */
	public String getCrashLog() {
		File file = new File(mContext.getFilesDir(), LOG_FILE);
		if (!file.exists()) {
			return null;
		}
		String log = null;
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8, the charset uncaughtException writes with.
			log = out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Deleted even when reading failed, so a file that cannot be read is not retried and null
		// is returned.
		file.delete();
		return log;
	}
}
