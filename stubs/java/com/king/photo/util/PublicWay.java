// Stand-in for the com.king.photo album picker: the screens to close together when the post screen leaves.
package com.king.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();
}
