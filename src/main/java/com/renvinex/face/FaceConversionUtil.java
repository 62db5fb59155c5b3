/*
 * Keeps one shared emoji table, loaded by getFileText, and turns known codes in a text into image
 * spans. faceMap resolves each code's drawable id by reflection. getExpressionString reads only
 * faceMap, so without a prior getFileText no code is replaced.
 */
package com.renvinex.face;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table (assets/emoji.txt, one "code,drawable name" line per emoji) and the
 * conversion of emoji codes in a text into image spans. A code is "[e" + number + "]".
 */
public class FaceConversionUtil {

	private static final String FILE_NAME = "emoji.txt";
	/**
	 * Matches "[e", at least one digit and "]", as in "[e12]"; "[e]" is not a match.
	 */
	private static final Pattern CODE = Pattern.compile("\\[e\\d+\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** Codes in table order, as the panel shows them. */
	final List<String> codes = new ArrayList<String>();
	/** Code to drawable id of com.renvinex.face.R. */
	final Map<String, Integer> faceMap = new HashMap<String, Integer>();

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** Loads the emoji table from the assets. */
	public void getFileText(Context context) {
		// Clearing first lets a second load replace the table instead of appending duplicates.
		codes.clear();
		faceMap.clear();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(FILE_NAME), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(",");
				codes.add(parts[0]);
				// A line "[e1],smile" adds "[e1]" and maps it to the value of the field
				// R.drawable.smile.
				faceMap.put(parts[0], R.drawable.class.getField(parts[1]).getInt(null));
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The text with each known emoji code shown as its image. */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str);
		Matcher matcher = CODE.matcher(str);
		while (matcher.find()) {
			Integer resId = faceMap.get(matcher.group());
			// Codes that match the pattern but are not in the table stay plain text.
			if (resId != null) {
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
