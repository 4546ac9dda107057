/*
 * Serves files bundled in the app's assets through content URIs, using the URI path minus its
 * leading slash as the asset path. onCreate caches the AssetManager that openAssetFile,
 * openTypedAssetFile and query all read from, so those calls depend on onCreate having run first.
 * query returns one row with a display name, MIME type, a _data value and, when the asset's length
 * can be read, a size. getType and query report every URI as JPEG, and insert, update and delete
 * change nothing.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Exposes assets as Uris to be used by application clients.
 *
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and shared by every open and query call afterwards.
     */
    private AssetManager assetManager;

    /**
     * Builds the localized "unable to open" text with the URI filled in; it becomes the message of
     * every FileNotFoundException thrown here.
     */
    private static String createOpenErrorMessage(Uri uri) {
		return AndromoApplication.getInstance().getString(com.myapp.Rottweiler.Dog.HdWallpapers.R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed and does not depend on the path or extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
    	assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
		// Dropping the leading "/" turns a path like "/Gallery94000/gallery_0/a.jpg" into
		// "Gallery94000/gallery_0/a.jpg", which is the asset-relative form openFd expects.
		String path = uri.getPath().substring(1);

		if (path != null) {
			try {
				// The returned descriptor covers the asset's byte range inside the package;
				// closing it is left to the caller.
				return assetManager.openFd(path);
			} catch (IOException e) {
				// Any read failure, including an asset that openFd cannot map, is reported as the
				// FileNotFoundException the provider contract declares.
				throw new FileNotFoundException(createOpenErrorMessage(uri));
			}
		} else {
			throw new FileNotFoundException(createOpenErrorMessage(uri));
		}
    }

    // Not supported
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
		// Uses the same path mapping as openAssetFile; the MIME filter and options are not
		// consulted.
		String path = uri.getPath().substring(1);

		if (path != null) {
			try {
				return assetManager.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(createOpenErrorMessage(uri));
			}
		} else {
			throw new FileNotFoundException(createOpenErrorMessage(uri));
		}
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, which selects the column set without SIZE
        // below.
        long fileSize = 0;

        String path = uri.getPath().substring(1);

        if (path != null) {
        	try {
        		// The descriptor is opened only to read its length and is closed right away.
        		AssetFileDescriptor afd = assetManager.openFd(path);
        		if (afd != null) {
        			fileSize = afd.getLength();
        			try {
        				afd.close();
        			} catch (IOException e) {
        				// disregard
        			}
        		}
        	} catch (IOException e) {
        		// disregard
        	}

        }

        // A size of 0 drops the SIZE column, so an empty asset is reported the same way as one
        // that failed to open.
        final String[] cols = fileSize == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                "mime_type",
				"_data",

        } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
				"mime_type",
				"_data",
        };

        final MatrixCursor cursor = new MatrixCursor(cols);
        // Row values line up with the chosen columns; the name and _data both take the last path
        // segment, e.g. "a.jpg".
        cursor.addRow(fileSize == 0 ? new Object[] {
                uri.getLastPathSegment(),
				"image/jpeg",
				uri.getLastPathSegment(),
        } : new Object[] {
                uri.getLastPathSegment(),
                fileSize,
				"image/jpeg",
				uri.getLastPathSegment(),
        });

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
