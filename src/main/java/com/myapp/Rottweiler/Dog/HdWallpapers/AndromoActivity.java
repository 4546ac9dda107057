/*
 * Runs the page lifecycle for subclasses. onCreate has the subclass set its layout, then turns on
 * the action bar's up arrow for detail pages or pages whose parent is reachable, and
 * onOptionsItemSelected answers that arrow with onBackPressed. Subclasses set titles through
 * setToolbarTitle, which does nothing when the toolbar is disabled or there is no action bar.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's pages: lays out the subclass's content and runs its action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {
	/**
	 * A page's parent is reachable when activity_000_classes names a class, other than the page's
	 * own, that this build holds.
	 */
	public static class ParentChecker {
		public boolean isReachable(AndromoActivity activity, String navigationStyle) {
			// Candidates come from getParentClassNamesArray, which is empty in this base class, so
			// a page that doesn't override it is never reachable.
			for (String className : activity.getParentClassNamesArray()) {
				if (className.equals(activity.getClass().getName())) {
					continue;
				}
				try {
					// Class.forName also initialises the class, and the first listed name that
					// loads decides the result.
					Class.forName(className);
					return true;
				} catch (ClassNotFoundException e) {
					// not part of this build
				}
			}
			return false;
		}
	}

	/** Calls setContentView(int) with the page's layout. */
	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean isDetailActivity();

	/** Hook for pages that colour the window themselves; the base colours nothing. */
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	protected boolean isParentReachable() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/** Hook for pages that show an ad once the ad service is ready. */
	public void onDelayedAdLoad() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The base isParentReachable returns false, so without overrides only detail pages get
			// the up arrow.
			actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		ActionBar actionBar = getSupportActionBar();
		if (isToolbarEnabled() && actionBar != null) {
			actionBar.setTitle(titleId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up is handled exactly like Back, so the page finishes the same way.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
