/*
 * Receives the adapter position of the grid cell that was tapped.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

public interface PhotoClickListener {
	void onPhotoClicked(int adapterPosition);
}
