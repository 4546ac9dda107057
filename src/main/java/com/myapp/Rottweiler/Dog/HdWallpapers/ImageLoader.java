/*
 * A single instance, made on the first getInstance call, pairs a memory cache with one background
 * decode thread and a main-thread handler. loadDrawable answers from the cache, or queues a decode
 * that fills the cache and posts the result to the callback on the main thread.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes photos from the app's assets off the main thread and keeps the decoded ones.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	/**
	 * Capacity is an eighth of the heap limit in bytes, counted by bitmap byte size; a 256 MB
	 * limit gives 32 MB.
	 */
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	private ImageLoader(Context context) {
		// Keeping the application context, not an activity, lets the singleton outlive any page.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * Returns the drawable at once when it is decoded already; else returns null and hands it to
	 * the callback on the main thread once decoded.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		// One thread decodes requests in the order they are queued, and two requests for the same
		// uncached path both decode it.
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = context.getAssets().open(assetPath)) {
					final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
					cache.put(assetPath, drawable);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(drawable);
						}
					});
				} catch (IOException e) {
					// When the open fails the callback is never called, so the view keeps what it
					// showed.
					Log.w("ImageLoader", "Unable to open " + assetPath, e);
				}
			}
		});
		return null;
	}
}
