/*
 * Reads the position from the launching intent, builds the asset path and asks ImageLoader for the
 * photo. It shows the photo at once when it is cached, or later through the callback.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo at the "index_position" extra of Gallery94000_photo_files, full width.
 */
public class Gallery94000_Content extends AndromoActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery94000_activity_title);

		String[] photoFiles = getResources().getStringArray(R.array.Gallery94000_photo_files);
		// A missing extra means photo 0, and a position outside the array throws
		// ArrayIndexOutOfBoundsException.
		String path = "Gallery94000/gallery_0/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
		ImageView photo = findViewById(R.id.photo);
		ImageLoadCallback callback = new ImageLoadCallback(photo, path);
		// The tag must be set before loadDrawable, because the callback only draws when the tag
		// still equals this path.
		photo.setTag(path);
		BitmapDrawable drawable = ImageLoader.getInstance(this).loadDrawable(path, callback);
		if (drawable != null) {
			callback.onImageLoaded(drawable);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery94000_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
}
