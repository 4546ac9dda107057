/*
 * Looks up the activity's fully qualified class name in the activity_000_classes array with
 * equals; a name listed twice gives its first position.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.app.Activity;

import java.util.Arrays;

public final class ThemeHelper {
	/**
	 * The activity's place in activity_000_classes, or -1 when it is not listed there.
	 */
	public static int resolveIndex(Activity activity) {
		String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
		return Arrays.asList(classNames).indexOf(activity.getClass().getName());
	}
}
