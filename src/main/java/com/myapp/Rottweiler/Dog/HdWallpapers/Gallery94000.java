/*
 * Shows the bundled gallery photos as a grid of square thumbnails and lets the user open one, set
 * it as wallpaper, or share it. onCreate sizes the thumbnails from the display and creates
 * PhotoAdapter, whose view holders forward taps to onPhotoClicked and build a context menu whose
 * item id is the adapter position. onContextItemSelected uses that position: sharing sends a
 * content URI for the asset, while wallpaper first checks storage-write permission, keeping the
 * position in pendingPosition until onRequestPermissionsResult. A receiver registered in onCreate
 * and unregistered in onDestroy toasts when a direct wallpaper set completes.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery94000 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Evaluated once per process; it also decides whether the holder adds the wallpaper menu
	 * entry.
	 */
	private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperUnsupported();
	private static boolean shareEnabled = true;
	/**
	 * Shared by all instances and used only by isParentReachable.
	 */
	private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeHelper unless it already holds a
	 * value.
	 */
	int galleryIndex = -1;

	/**
	 * Only ever set to 2, which must match the case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	/**
	 * Holds the chosen adapter position while the permission prompt is open, because the grant
	 * callback receives only the request code.
	 */
	private int pendingPosition;
	private int lastIndex = -1;

	/**
	 * True only after a direct WallpaperManager set is started, so a wallpaper change from
	 * elsewhere does not show the success toast.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context,
						com.myapp.Rottweiler.Dog.HdWallpapers.R.string.wallpaper_set_successfully,
				 Toast.LENGTH_LONG).show();
				// Cleared after the toast so later wallpaper changes stay silent until the next
				// direct set.
				wallpaperPending = false;
			}
		}
	}

	/**
	 * On GINGERBREAD or later, or when WallpaperFallback asks for a chooser, the work goes to
	 * launchSetWallpaper; otherwise the raw asset bytes are streamed straight into
	 * WallpaperManager.setStream.
	 */
	private void setAsWallpaper(int itemId) {
		if(wallpaperEnabled) {
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
 				launchSetWallpaper(itemId);
			} else {
		        String filepath = getPhotoAssetPath(itemId);
				
				if (filepath != "") {
		            try {
		            	// Raised before the stream is opened and lowered again in the catch, so a
		            	// failed set leaves no pending success toast.
		            	wallpaperPending = true;	
		            	InputStream assetStream = getResources().getAssets().open(filepath);
			            WallpaperManager wm = WallpaperManager.getInstance(Gallery94000.this);
			            wm.setStream(assetStream);
			            assetStream.close();
						getActivityTitleForAnalytics();
		            } catch (IOException e) {
		            	wallpaperPending = false;
		            	Toast.makeText(Gallery94000.this, com.myapp.Rottweiler.Dog.HdWallpapers.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
				}
			}
		}
	}

	/**
	 * Copies the asset into the public Pictures folder, resolves a MediaStore URI for the copy and
	 * offers an ACTION_ATTACH_DATA chooser; when no activity can take it, WallpaperFallback or a
	 * direct setStream is used instead.
	 */
	private void launchSetWallpaper(int itemId) {
		if(wallpaperEnabled) {
	        String filepath = getPhotoAssetPath(itemId);
			
			if (filepath != "") {
				// wallpaperEnabled is true here, so the copy takes the "wallpaper" prefix, e.g.
				// wallpaper.jpg, then wallpaper1.jpg on the next call.
				Uri fileuri = copyAssetToPictures(itemId, wallpaperEnabled);
				File f = new File(fileuri.getPath());
	            // A MediaStore content URI, unlike a file path, can be read by the receiving app
	            // through the read grant added below.
	            Uri uri = findOrInsertMediaUri(Gallery94000.this, f);
	            
	            if(uri != null) {
	                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                intent.setDataAndType(uri, "image/*");
	                intent.putExtra("mimeType", "image/*");
	                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                Intent chooser = Intent.createChooser(intent, getString(com.myapp.Rottweiler.Dog.HdWallpapers.R.string.set_as_chooser_title));
	                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                
	    			getActivityTitleForAnalytics();
	                try {
		                startActivity(chooser);
	                } catch(ActivityNotFoundException anfe) {
	                	// Reached only when no activity handles the chooser; the fallback is
	                	// preferred over setting the wallpaper directly.
	                	if(WallpaperFallback.hasFallback()) {
	                		WallpaperFallback.launch(this);
	                	} else {
	    			        try {
	    						if (filepath != "") {
	    				            try {
	    				            	wallpaperPending = true;
	    				            	InputStream assetStream = getResources().getAssets().open(filepath);
	    					            WallpaperManager wm = WallpaperManager.getInstance(Gallery94000.this);
	    					            wm.setStream(assetStream);
	    					            assetStream.close();
	    					            
	    								getActivityTitleForAnalytics();
	    				            } catch (IOException e) {
	    				            	wallpaperPending = false;
	    				            	Toast.makeText(Gallery94000.this, com.myapp.Rottweiler.Dog.HdWallpapers.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    				            }
	    						}
	    			        } catch (NullPointerException npe) {
	    			        	// fail silently
	    			        }
	    			        
	                	}
	                }
	            }
			}
		}
	}

	/**
	 * Builds a unique file under Pictures/"Rottweiler Dog Hd Wallpapers", copies the asset into it
	 * and asks the media scanner to index it. With prefixWithWallpaper and asset
	 * "Gallery94000/gallery_0/dog12.jpg", prefix is "wallpaper" and extension ".jpg". dstUri is
	 * returned even when the copy fails; in that case the partial file has already been deleted.
	 */
	private Uri copyAssetToPictures(int itemId, boolean prefixWithWallpaper) {
        String filepath = getPhotoAssetPath(itemId);
		
		if (filepath == "") {
			return null;
		}
		
		Uri srcUri = Uri.parse(filepath);
		if(srcUri == null) {
			return null;
		}
		
		String filename = srcUri.getLastPathSegment();
		// The extension keeps its dot and comes from the last "."; "dog12.jpg" gives ".jpg".
		String extension = filename.substring(filename.lastIndexOf("."));
		
		String prefix = filename;
		if(prefixWithWallpaper) {
			prefix = "wallpaper";
			if(filename != null && !"".equals(filename)) {
				extension = filename.substring(filename.lastIndexOf("."));
			} else {
				extension = ".jpg";
			}
		} else {
			if(filename == null || "".equals(filename)) {
				prefix = "image";
				extension = ".jpg";
			}
		}
		
		File folder;
		// From FROYO on, the platform's public Pictures directory is used; older releases get
		// external storage plus "Pictures" built by hand, and both end in the same app folder.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				File.separator
				+ "Rottweiler Dog Hd Wallpapers");
		} else {
			folder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures"
					+ File.separator 
					+ "Rottweiler Dog Hd Wallpapers");
		}

		// Creates the folder and any missing parents on first use.
		if(!folder.exists()) {
			folder.mkdirs();
		}

		String uniquePath = folder.getAbsolutePath();
		if(uniquePath != null) {
			uniquePath = buildUniqueFilePath(uniquePath, prefix, extension);
		}
		Uri dstUri = null;
		if(uniquePath != null) {
			dstUri = Uri.parse(uniquePath);
		}
		
		File dstFile = null;
		if(dstUri != null) {
			dstFile = new File(dstUri.getPath());
		}
		if(dstFile != null) {
			try {
				// openFd supplies the asset's descriptor; copyStreamToFile closes the streams it
				// creates from it.
				copyStreamToFile(getResources().getAssets().openFd(filepath), dstFile);

				// Scanning lets gallery apps list the copy and gives findOrInsertMediaUri a row to
				// find by path.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
			    sendBroadcast(mediaScanIntent);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	// Deleting the partial copy also frees its name, since buildUniqueFilePath only
	        	// skips files that exist.
	        	dstFile.delete();
	        	Toast.makeText(Gallery94000.this, com.myapp.Rottweiler.Dog.HdWallpapers.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        }
		
		}
		return dstUri;
	}

	/**
	 * Looks up the image row whose DATA equals the file's absolute path and returns its content
	 * URI, e.g. id 57 gives EXTERNAL_CONTENT_URI plus "/57". If there is no row and the file
	 * exists, it inserts a row holding only DATA; otherwise it returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File srcFile) {

	    String absPath = srcFile.getAbsolutePath();

	    final String[] MEDIA_PROJECTION = { MediaStore.Images.ImageColumns._ID };

	    android.content.ContentResolver contentResolver = context.getContentResolver();


	    Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { absPath }, null);
	  if(cur != null && cur.moveToFirst()) {
	        int imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
	        cur.close();
	        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
	    }
	    // Closes the cursor on the no-match path; the match path closes it before returning.
	    if(cur != null) {
	        cur.close();
	    }

	    if(srcFile.exists()) {    
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, absPath);
              return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);      
	    }

	    return null;
	}

	private static String buildUniqueFilePath(String folderPath, String prefix, String postfix) {
		String filename = prefix + postfix;
		File f = new File(folderPath, filename);
		int nonce = 0;
		while(f.exists()) {
			nonce++;
			filename = prefix + nonce + postfix;
			f = new File(folderPath, filename);
		}
		
		return "file://" + folderPath + File.separator + filename;
	}
	
	/**
	 * Copies the asset through buffered streams in 8 KB chunks and closes the input, then the
	 * output, in finally. IO errors are logged and rethrown, so the caller decides how to clean
	 * up.
	 */
	private static void copyStreamToFile(AssetFileDescriptor src, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8 * 1024];
		    in = new BufferedInputStream(src.createInputStream());
		    out = new BufferedOutputStream(new FileOutputStream(dest));
		    int bytesRead;
		    while((bytesRead = in.read(buffer)) != -1) {
		    	// Only bytesRead bytes are written, because the last chunk is usually shorter than
		    	// the buffer.
		    	out.write(buffer, 0, bytesRead);
		    }
		} catch (IOException e) {
            e.printStackTrace();
            throw e;
		} finally {
	    	try {
				if (in != null) {
			    	in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps an adapter position to an asset path using Gallery94000_photo_files: "dog3.jpg" becomes
	 * "Gallery94000/gallery_0/dog3.jpg". An empty entry is returned unchanged, and every caller
	 * treats it as "no file".
	 */
	private String getPhotoAssetPath(int itemId) {
        String[] photoFiles = getResources().getStringArray(com.myapp.Rottweiler.Dog.HdWallpapers.R.array.Gallery94000_photo_files);
        String filepath = photoFiles[itemId];
		
		if (filepath != "") {
			filepath = "Gallery94000/gallery_0/" + filepath;
		}
		return filepath;
	}

	@Override
	public final void onPhotoClicked(int adapterPosition) {

		Intent detailIntent = null;
		try {
			// The detail screen is loaded by class name; if the class cannot be found, the tap
			// does nothing.
			Class<?> detailClass = Class.forName("com.myapp.Rottweiler.Dog.HdWallpapers.Gallery94000_Content");
			detailIntent = new Intent(Gallery94000.this, detailClass);
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail activity receives the tapped position under "index_position"; CLEAR_TOP
			// reuses an instance already on the back stack.
			detailIntent.putExtra("index_position", adapterPosition);
			ActivityLauncher.launch(this, detailIntent);
		} catch (ClassNotFoundException e) {
			// fail silently
		}
	}
	

	/**
	 * Binds one thumbnail per entry of the thumbnail array; sz is the side length in pixels
	 * computed in onCreate.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
	    private ImageLoader imageLoader = null;
	    /**
	     * Thumbnails come from a separate array, not the one getPhotoAssetPath reads, so both
	     * arrays must list the photos in the same order.
	     */
	    int photoFilesArrayId = com.myapp.Rottweiler.Dog.HdWallpapers.R.array.Gallery94000_photo_index_files;

	    private final LayoutInflater inflater;
	    Resources res;
	    String[] photoFiles;

		private int sz;

		private PhotoClickListener photoClickListener;
	
	    public PhotoAdapter(final Context context, int size, PhotoClickListener photoClickListener) {
	        this.inflater = LayoutInflater.from(context);
	        this.imageLoader = ImageLoader.getInstance(context);
	        res = context.getResources();
	        photoFiles = res.getStringArray(photoFilesArrayId);
	        sz = size;
			this.photoClickListener = photoClickListener;
	    } 
	
	    @Override
	    public final int getItemCount() {
	        // The count comes from the thumbnail array, so positions passed to getPhotoAssetPath
	        // assume the full-size array is at least as long.
	        return photoFiles.length;
	    }
	
	    @Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        final PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
	
	        if(null != viewHolder) {
	            if(viewHolder.thumbnail != null) {
					final String filepath = "Gallery94000/gallery_0/" + photoFiles[position];

					final ImageLoadCallback listener =
							new ImageLoadCallback(viewHolder.thumbnail, filepath);
	                // The path is stored as the view's tag, and the listener is given the view and
	                // path for a later result; a drawable returned at once is shown immediately
	                // and the tag is cleared.
	                viewHolder.thumbnail.setTag(filepath);
	                final BitmapDrawable bitmap = imageLoader.loadDrawable(filepath, listener);
	                if(bitmap != null) {
	                    viewHolder.thumbnail.setImageDrawable(bitmap);
	                    viewHolder.thumbnail.setTag(null);
	                }
	            }
	        }
	    }
	
	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        // Every cell is inflated from index_grid_entry and given the same square size.
	        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(view, sz, photoClickListener);
	    }
	
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	        ImageView thumbnail = null;

			private PhotoClickListener photoClickListener;

			public PhotoViewHolder(View v, int size, PhotoClickListener photoClickListener) {
	            super(v);
				this.photoClickListener = photoClickListener;
	            v.setOnClickListener(this);
	            // The context menu is attached only when at least one action is enabled, so with
	            // both flags off a long press shows nothing.
	            if(wallpaperEnabled || shareEnabled) {
	                v.setOnCreateContextMenuListener(this);
	            }
	            thumbnail = v.findViewById(R.id.thumbnail);
	            if(thumbnail != null) {
                	// Forces square thumbnails; a columnWidth of 360 gives 360×360 px.
                	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	            }
	        }
	
			@Override
	        public final void onClick(View view) {
				if (photoClickListener != null) {
					int adapterPosition = getAdapterPosition();
					photoClickListener.onPhotoClicked(adapterPosition);
				}
			}
	
	        @Override
	        public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
	            // The item id carries the adapter position and the group id selects the action,
	            // which is how onContextItemSelected tells them apart.
	            final int itemId = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	            if(wallpaperEnabled) {
	                menu.add(GROUP_WALLPAPER, itemId, 0, R.string.photo_context_menu_wallpaper);
	            }
	            if(shareEnabled) {
	                menu.add(GROUP_SHARE, itemId, 0, R.string.photo_context_menu_share);
	            }
	        }
	    }
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(com.myapp.Rottweiler.Dog.HdWallpapers.R.string.Gallery94000_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Keeps an index that was already resolved and asks ThemeHelper only when it is still -1.
		galleryIndex = (galleryIndex != -1) ? galleryIndex : ThemeHelper.resolveIndex(this);
		
		setToolbarTitle(R.string.Gallery94000_activity_title);
	
		recyclerView = findViewById(R.id.recycler);
		
		if(recyclerView != null) {
			Display display = ((WindowManager)getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			
			// Worked example: on a 1000×1920 display the width is min(333, 640) = 333, and
			// 1000/333 = 3 columns. Since 3 < 3.003, the count rises to 4 and the width becomes
			// 1000/4 = 250. On 1080×1920 it stays 3 columns of 360.
			columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/columnWidth;
			if(columnCount < (double) display.getWidth()/(double) columnWidth)
					columnCount++;
			columnWidth = display.getWidth()/columnCount;
		
			recyclerView.setHasFixedSize(true);
	
			// layoutType starts as GRID, so the list branches run only if that field is changed.
			switch(layoutType) {
				case LIST:
		            layoutManager = new LinearLayoutManager(Gallery94000.this);
					break;
				case GRID:
				    layoutManager = new GridLayoutManager(Gallery94000.this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(Gallery94000.this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			if(layoutType == GRID)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(adapter);
		}
		
		this.findViewById(R.id.contentAdLayout);
		// Ads load here and again from onDelayedAdLoad.
		AdHelper.load();
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * columnWidth is the pixel side of each square thumbnail and columnCount the grid span; both
	 * are set in onCreate before the adapter is built.
	 */
	private int  columnWidth = 0;
	private int  columnCount = 0;
	private int  layoutType = GRID;
	private static final int  LIST = 0;
	private static final int  GRID = 1;
	/**
	 * These context-menu group ids must match the cases in onContextItemSelected.
	 */
	private static final int GROUP_WALLPAPER = 1;
	private static final int GROUP_SHARE = 3;


	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		this.findViewById(R.id.contentAdLayout);
		AdHelper.load();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    final int itemId = item.getItemId();
	    // Items without a valid position are passed to the superclass untouched.
	    if(itemId == RecyclerView.NO_POSITION) {
	        return super.onContextItemSelected(item);
	    }
	    switch (item.getGroupId()) {
	        case GROUP_WALLPAPER:
	            {
	                if(wallpaperEnabled) {
	                    // The position is saved before any prompt, so a grant that arrives later
	                    // still knows which photo to use.
	                    permissionRequestCode = 2;
	                    pendingPosition = itemId;
	                    if (ContextCompat.checkSelfPermission(Gallery94000.this,
	                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                            != PackageManager.PERMISSION_GRANTED) {

	                        // Should we show an explanation?
	                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery94000.this,
	                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                            // Show an explanation to the user *asynchronously* -- don't block
	                            // this thread waiting for the user's response! After the user
	                            // sees the explanation, try again to request the permission.
	                            String message = getString(R.string.file_save_permission_request);
	                            // Both buttons share this listener, and only the positive one
	                            // requests the permission, so cancelling drops the pending
	                            // wallpaper action.
	                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialogInterface, int which) {
	                                    if (which == DialogInterface.BUTTON_POSITIVE) {
	                                        ActivityCompat.requestPermissions(Gallery94000.this,
	                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                                permissionRequestCode);
	                                    }
	                                }
	                            };
	                            AlertDialog.Builder builder = new AlertDialog.Builder(Gallery94000.this);
	                            builder.setMessage(message).setPositiveButton(android.R.string.ok, listener)
	                                    .setNegativeButton(android.R.string.cancel, listener).create().show();


	                        } else {
	                            // No explanation needed, we can request the permission.
	                            ActivityCompat.requestPermissions(Gallery94000.this,
	                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                    permissionRequestCode);
	                        }
	                    } else {
	                        // The permission is already held, so the wallpaper is set right away.
	                        setAsWallpaper(itemId);
	                    }
	                }
	            }
	            break;
	        // Group 2 is never added by the holder; it is consumed without action and still
	        // reports the item as handled.
	        case 2:
	            break;
	        case GROUP_SHARE:
	            {
	                if(shareEnabled) {
						Intent shareIntent = null;
						if(shareEnabled) {
							Intent i = new Intent(android.content.Intent.ACTION_SEND);
							i.setType("image/jpeg");
							String path = getPhotoAssetPath(itemId);
							if (path != "") {
								// The path after the authority is the asset path, e.g.
								// ".../Gallery94000/gallery_0/dog3.jpg", which the provider turns
								// back into an asset path by dropping the leading slash.
								i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.myapp.Rottweiler.Dog.HdWallpapers.provider.FileAssetProvider/" + path));
								shareIntent = Intent.createChooser(i, getString(com.myapp.Rottweiler.Dog.HdWallpapers.R.string.share_using));
							}
			            }

	                    // An empty asset path leaves shareIntent null, so nothing is started.
	                    if (shareIntent != null) {
					    	startActivity(shareIntent);
					    }
	                }
	            }
	            break;
	        default:
	            return super.onContextItemSelected(item);
	    }
	    return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}	

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        case 2:
	            {
	                // If request is cancelled, the result arrays are empty.
	                if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// Resumes with the position saved when the menu item was chosen.
						setAsWallpaper(pendingPosition);
			    	}
	            }
	            break;

	        default:
	            // Codes other than 2 are left to the superclass.
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}	
}
