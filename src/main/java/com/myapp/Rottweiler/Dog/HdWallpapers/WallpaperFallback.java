/*
 * Both switches are fixed at false, and launch wraps ACTION_SET_WALLPAPER in a chooser that has no
 * title.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * What Gallery94000 does when it can't take the ATTACH_DATA chooser. This build uses the chooser
 * only from API 9 on and ships no fallback, so the photo is then set directly.
 */
public final class WallpaperFallback {
	/**
	 * Fixed at false; no API level is checked here.
	 */
	public static boolean useChooser() {
		return false;
	}

	public static boolean hasFallback() {
		return false;
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	public static void launch(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
	}
}
