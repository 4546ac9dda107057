/*
 * Stand-in for the ad service, which is not rebuilt here: loading an ad does nothing, and the
 * ad space stays empty.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

public final class AdHelper {
	public static void load() {
	}
}
