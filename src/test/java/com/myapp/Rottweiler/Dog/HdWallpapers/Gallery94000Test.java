/*
 * Robolectric tests that drive Gallery94000 through its grid and read the outcome from shadows:
 * started intents, dialogs, permission requests, content resolver inserts, the wallpaper manager
 * and toasts. Each test gets a freshly set-up activity from launch and expects cell i to show
 * photos[i]. Photos decode on ImageLoader's background thread, so await idles the main looper
 * until the posted result lands, and NATIVE graphics gives the real pixels that assertShows
 * compares.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery94000Test {
	/**
	 * This is the same prefix Gallery94000_Content puts before each file name, so the tags and
	 * asset reads built here match the app's.
	 */
	private static final String FOLDER = "Gallery94000/gallery_0/";
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Robolectric records a runtime permission request as a started activity with this action, so
	 * the tests pull it from the started-intent queue.
	 */
	private static final String PERMISSION_PROMPT = PackageManager.ACTION_REQUEST_PERMISSIONS;

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	private final String[] photos = app.getResources().getStringArray(R.array.Gallery94000_photo_files);
	private Gallery94000 gallery;
	private RecyclerView grid;

	@Before
	public void launch() {
		// setup runs create, start and resume and makes the window visible, so the grid has laid
		// out its children before tests read them.
		gallery = Robolectric.buildActivity(Gallery94000.class).setup().get();
		grid = gallery.findViewById(R.id.recycler);
	}

	@Test
	public void gridShowsOneThumbnailPerPhotoUnderTheTitle() throws IOException {
		assertEquals(app.getString(R.string.Gallery94000_activity_title), gallery.getSupportActionBar().getTitle());
		// RecyclerView only creates children for cells inside the window, so this holds only while
		// every photo fits on screen.
		assertEquals(photos.length, grid.getChildCount());
		for (int i = 0; i < photos.length; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			await(() -> thumbnail.getDrawable() != null);
			assertShows(photos[i], thumbnail.getDrawable());
		}
	}

	@Test
	public void aThumbnailReboundToAnotherPhotoIsNotOverwritten() {
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
		// Waiting first means the real decode for cell 0 has already landed and can't overwrite
		// the view after the check below.
		await(() -> thumbnail.getDrawable() != null);
		Drawable shown = thumbnail.getDrawable();
		// Simulates a recycled cell now bound to photo 1 while a late result for photo 0 arrives;
		// the null bitmap is never drawn because the callback must refuse it.
		thumbnail.setTag(FOLDER + photos[1]);
		new ImageLoadCallback(thumbnail, FOLDER + photos[0]).onImageLoaded(new BitmapDrawable(app.getResources(), (android.graphics.Bitmap) null));
		assertSame(shown, thumbnail.getDrawable());
		assertEquals(FOLDER + photos[1], thumbnail.getTag());
	}

	@Test
	public void tappingTheSecondCellOpensTheSecondPhoto() throws IOException {
		grid.getChildAt(1).performClick();
		Intent opened = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery94000_Content.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("index_position", -1));

		Gallery94000_Content content = Robolectric.buildActivity(Gallery94000_Content.class, opened).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		await(() -> photo.getDrawable() != null);
		assertShows(photos[1], photo.getDrawable());
		// The home item reaches onOptionsItemSelected, which calls onBackPressed and so finishes
		// the page.
		shadowOf(content).clickMenuItem(android.R.id.home);
		assertTrue(content.isFinishing());
	}

	@Test
	public void wallpaperAsksForStorageAndDoesNothingWhenRefused() {
		// With the rationale flag set, a rationale dialog is expected first; it is a support
		// AlertDialog, unlike the framework dialog that choose reads.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		choose(0, R.string.photo_context_menu_wallpaper);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = rationale.findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.file_save_permission_request), message.getText().toString());
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		// Taking the prompt off the queue here means the null below proves that nothing started
		// after the refusal.
		assertEquals(PERMISSION_PROMPT, shadowOf(gallery).getNextStartedActivity().getAction());
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(savedFolder().exists());
	}

	@Test
	public void grantedWallpaperIsCopiedAndOfferedToTheChooser() throws IOException {
		choose(0, R.string.photo_context_menu_wallpaper);
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		// Granting in the shadow makes later permission checks pass, so the second choose below
		// reaches the chooser without any prompt.
		shadowOf(app).grantPermissions(STORAGE);
		assertEquals(PERMISSION_PROMPT, shadowOf(gallery).getNextStartedActivity().getAction());
		gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertChooserOffers(new File(savedFolder(), "wallpaper.jpg"));

		choose(0, R.string.photo_context_menu_wallpaper);
		// A second copy of the same photo gets the suffix 1 instead of overwriting the first copy.
		assertChooserOffers(new File(savedFolder(), "wallpaper1.jpg"));
	}

	@Test
	public void withNoAppForAttachDataTheWallpaperIsSetDirectly() throws IOException {
		shadowOf(app).grantPermissions(STORAGE);
		// With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
		// no declared activity handles, which leaves ATTACH_DATA without a taker.
		shadowOf(app).checkActivities(true);
		choose(1, R.string.photo_context_menu_wallpaper);
		assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(decode(photos[1])));

		// Sends by hand the broadcast the system sends after a wallpaper change; idle delivers it
		// before the expected toast is read.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedPhotoReadsBackThroughFileAssetProvider() throws IOException {
		choose(2, R.string.photo_context_menu_share);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(app.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);

		byte[] photo = assetBytes(photos[2]);
		try (InputStream in = resolver.openInputStream(stream)) {
			assertArrayEquals(photo, in.readAllBytes());
		}
		try (InputStream in = resolver.openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
		try (Cursor row = resolver.query(stream, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(photos[2], row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void aMissingAssetIsNamedInTheErrorAndHasNoSize() {
		// The authority must match the provider's manifest entry, and the path after it is an
		// asset path under FOLDER.
		Uri missing = Uri.parse("content://com.myapp.Rottweiler.Dog.HdWallpapers.provider.FileAssetProvider/" + FOLDER + "missing.jpg");
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
		try (Cursor row = resolver.query(missing, null, null, null, null)) {
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
		}
	}

	@Test
	public void aSavedPictureReadsBackThroughFileProviderWrapper() throws IOException {
		// On a device the Pictures folder lies in external storage; Robolectric keeps the two apart.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		byte[] photo = assetBytes(photos[3]);
		File saved = new File(savedFolder(), "wallpaper.jpg");
		// mkdirs returns false when the folder already exists, so this also checks that nothing
		// earlier in this test created it.
		assertTrue(savedFolder().mkdirs());
		Files.write(saved.toPath(), photo);
		// This authority must match the FileProviderWrapper manifest entry, whose configured paths
		// must cover the Pictures folder or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(app, "com.myapp.Rottweiler.Dog.HdWallpapers.provider.FileProviderWrapper", saved);
		try (InputStream in = resolver.openInputStream(uri)) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	private void assertChooserOffers(File copy) throws IOException {
		assertArrayEquals(assetBytes(photos[0]), Files.readAllBytes(copy.toPath()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
		// The copy's path must be the DATA of the newest MediaStore insert; on the second save
		// that is the last of two inserts.
		assertEquals(copy.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), new File(attach.getData().getPath()).getParent());
	}

	/** Where the app saves its wallpaper copies. */
	private static File savedFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rottweiler Dog Hd Wallpapers");
	}

	/** Long-presses the grid cell and picks the context menu item with that title. */
	private void choose(int position, int itemTitle) {
		grid.getChildAt(position).performLongClick();
		// The long press shows the context menu as a framework AlertDialog, whose list holds the
		// item titles.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).clickFirstItemContainingText(app.getString(itemTitle));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Photos decode in the background; lets the main thread run until the condition holds. */
	private static void await(BooleanSupplier condition) {
		// Runs at most 200 rounds of idling plus a 10 ms sleep, about two seconds; the final
		// assert fails if the condition never held.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	private void assertShows(String photo, Drawable drawable) throws IOException {
		// sameAs compares size, config and every pixel, which only means something with NATIVE
		// graphics.
		assertTrue(((BitmapDrawable) drawable).getBitmap().sameAs(decode(photo)));
	}

	private android.graphics.Bitmap decode(String photo) throws IOException {
		try (InputStream in = app.getAssets().open(FOLDER + photo)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private byte[] assetBytes(String photo) throws IOException {
		try (InputStream in = app.getAssets().open(FOLDER + photo)) {
			return in.readAllBytes();
		}
	}
}
