/*
 * Stand-in for a class of Android 16 that the SDK 35 runtime lacks: Robolectric 4.18.1's
 * ShadowWallpaperManager names it in methods this app never calls, and WallpaperManager can't
 * load without it.
 */
package android.app.wallpaper;

/**
 * Kept empty, because only the fully qualified name must resolve for WallpaperManager to load.
 */
public final class WallpaperDescription {
}
