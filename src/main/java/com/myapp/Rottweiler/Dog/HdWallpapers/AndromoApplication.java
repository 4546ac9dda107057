/*
 * Stores itself in a static field during onCreate, so getInstance returns null if it is called
 * before Application.onCreate has run.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.app.Application;

/**
 * The application class that the manifest names; keeps the running instance for code that has no
 * Context of its own, such as FileAssetProvider's error messages.
 */
public class AndromoApplication extends Application {
	private static AndromoApplication instance;

	public static AndromoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
