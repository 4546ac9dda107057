/*
 * Compares the device's SDK_INT against Eclair; true means the device is older.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.os.Build;

public final class DeviceSupport {
	/**
	 * WallpaperManager arrived with API 5 (Eclair); older devices have no wallpaper to set.
	 */
	public static boolean isWallpaperUnsupported() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
