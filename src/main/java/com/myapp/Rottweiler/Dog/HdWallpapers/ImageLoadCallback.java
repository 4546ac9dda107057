/*
 * Pairs one view with the asset path it asked for; ImageLoader or the page calls onImageLoaded
 * with the result.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a drawable that ImageLoader decoded in the background, on the main thread.
 */
public class ImageLoadCallback {
	private final ImageView view;
	private final String path;

	public ImageLoadCallback(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	/**
	 * The view's tag names the path it waits for; a recycled view bound to another path by now
	 * keeps what it shows.
	 */
	public void onImageLoaded(BitmapDrawable drawable) {
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag means any further delivery for this path is ignored until the view
			// is tagged again.
			view.setTag(null);
		}
	}
}
