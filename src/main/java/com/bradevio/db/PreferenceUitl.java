/*
 * Process-wide wrapper over one private SharedPreferences file named by PreferenceColums.config.
 * getInstance keeps a single instance bound to the application context, and the typed getters and
 * savers pass straight through, each save committing before it returns. saveObject and getObject
 * round-trip Serializable objects through Java serialization and Base64 into a string entry, so
 * the caller casts getObject's result to the type saved under that key.
 */
package com.bradevio.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bradevio.db.model.PreferenceColums;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SharedPreferences ("config" file). Objects are stored serialized, as Base64 text.
 */
public class PreferenceUitl {
	private static PreferenceUitl instance;
	private Context mContext;
	private SharedPreferences mPreferences;

	private PreferenceUitl(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences(PreferenceColums.config, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUitl getInstance(Context context) {
		// A new application (e.g. a restarted process under test) gets a new instance.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new PreferenceUitl(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously, blocking the calling thread until the value is stored.
		mPreferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	/**
	 * Stores a Serializable object; a List is stored as an ArrayList copy, since callers may pass
	 * a subList view, which is not serializable.
	 */
	public void saveObject(Object object, String key) {
		if (object instanceof List) {
			object = new ArrayList<Object>((List<?>) object);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Any failure, such as an element that cannot be serialized, is printed and nothing is
			// saved, so the old value under key stays.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			saveString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The object stored under key, or null when absent or unreadable. */
	public Object getObject(String key) {
		String text = getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			// Corrupt text or a changed class gives null, the same result as a missing key.
			return null;
		}
	}
}
