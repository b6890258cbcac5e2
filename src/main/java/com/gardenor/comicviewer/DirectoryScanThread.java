/*
 * Runs on its own thread to build the image-folder list of the thumb browser. First it queries
 * MediaStore for the bucket id and display name of every image into the shared browser.itemMap.
 * Then, for each bucket, it queries that bucket's images and builds a ThumbnailCache with the
 * folder path, image count and a micro thumbnail of the first image, and posts it to the browser.
 * Last it scans the NAND storage directory and either hides the empty view or reports the storage
 * status. browser.stopRequested is checked between rows and between buckets, so a stop request
 * ends the scan early.
 */
package com.gardenor.comicviewer;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;

class DirectoryScanThread extends Thread {
	private final CWThumbBrowser browser;
	
	DirectoryScanThread(CWThumbBrowser browser, String threadName) {
		super(threadName);
		this.browser = browser;
	}
	
	@Override
	public void run() {
    	/*
    	 * 모든 디렉토리와 하위 이미지들의 목록을 모두 읽어들인다.
         */
		Cursor cursor = null;
		String bucketId, bucketName;
		String[] projection;
		ThumbnailCache item;
		long imageId;
    	HashMap<String, String> map = browser.itemMap;
		try {
	    	projection = new String[] {"bucket_id", "bucket_display_name"};
			// itemMap belongs to the browser and is refilled on every run, so it is cleared first
			// to drop buckets that no longer exist.
			map.clear();
	    	cursor = browser.getContentResolver().query(ImageUtil.externalContentUri,
	    			projection, null, null, "_data ASC");
	    	// moveToFirst is false for an empty cursor, so an empty result skips the loop.
	    	if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
	    		do {
	    			if (browser.stopRequested) break;
	    			
	    			// The query returns one row per image, so a bucket id appears many times; put
	    			// overwrites the same key, leaving one entry per bucket.
	    			map.put(cursor.getString(0), cursor.getString(1));
	    		} while (cursor.moveToNext());
	    	}
		} catch (Exception e) {
			Logger.logErrorWithTrace("CWThumbBrowser", "updateDirList", "could not get cursor from database - ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
    	
    	// Keys come out in HashMap order, so folders are posted in no sorted order.
    	Object[] array = map.keySet().toArray();
    	// Column indexes 0, 1 and 2 below read _id, _data and orientation in this order.
    	projection = new String[] {"_id", "_data", "orientation"};
    	if (array.length > 0) {
    		// The empty view is hidden as soon as at least one bucket was found, before any
    		// thumbnail is ready.
    		browser.postHideEmptyView();
    		
    		for (int i = 0; i < array.length; i++) {
    			if (browser.stopRequested) break;
    			
    			bucketId = (String)array[i];
    			bucketName = (String)map.get(bucketId);
    			try {
    				cursor = browser.getContentResolver().query(ImageUtil.externalContentUri,
    						projection, "bucket_id=?", new String[] { bucketId }, "_data ASC");
		    		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
		    			item = new ThumbnailCache(browser);
		    			// Rows are sorted by _data, so the title is the directory of the
		    			// alphabetically first image path.
		    			item.title = ImageUtil.getDirectoryPath(cursor.getString(1));
		    			// The count is the bucket's image count: 12 images give
		    			// setImageCount(12).
		    			item.setImageCount(cursor.getCount());
		    			item.filePath = bucketId;
		    			
		    	    	// The loop body runs at most once, so only the first image of each bucket
		    	    	// gets a thumbnail.
		    	    	for (int j = 0; j < 1; j++) {
							imageId = cursor.getLong(0);
							int orientation = cursor.getInt(2);
							Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(browser.getContentResolver(),
			    	    			imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
							if (bitmap != null && bitmap.isRecycled() == false) {
		    	    			bitmap = ImageUtil.rotateBitmap(bitmap, orientation);
		    	    			item.addBitmap(bitmap);
							}
							else {
								// A null or recycled thumbnail still adds a null slot, so the item
								// gets its entry either way.
								item.addBitmap(null);
							}
	
	    	    			if (!cursor.moveToNext()) break;
	    	    		}

			    		browser.postImageFolderAdd(item);
			    		// dirAdapterNotifier is posted again with a 100 ms delay after each bucket is
			    		// added.
			    		browser.mHandler.postDelayed(browser.dirAdapterNotifier, 100);
		    		}
    			} catch (Exception e) {
    				Logger.logErrorWithTrace("CWThumbBrowser", "updateDirList", "could not get cursor from database - ", e);
    			} finally {
    				if (cursor != null) {
    					cursor.close();
    					cursor = null;
    				}
    			}
    		}
    		
			// 100ms 대기
			try {
				sleep(100);
			} catch (InterruptedException e) {}
    	}

    	File file = Environment.getNandStorageDirectory();
    	if (file.exists()) browser.scanDirectory(file);
    	
		// Only when both lists are empty does a plain query check for any images. postStorageStatus is
		// called only if there are none.
		if (browser.imageFolders != null && browser.imageFolders.size() == 0 &&
				browser.zipFiles != null && browser.zipFiles.size() == 0) {
			try {
				// This check query reuses the three-column projection, and a null cursor counts
				// the same as no images.
				cursor = browser.getContentResolver().query(ImageUtil.externalContentUri,
		    			projection, null, null, "_data ASC");
				if (cursor == null || cursor.getCount() == 0)
					browser.postStorageStatus();
			} catch (Exception e) {
				Logger.logErrorWithTrace("CWThumbBrowser", "updateDirAndFileList", "could not get cursor from database - ", e);
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		else {
			browser.postHideEmptyView();
		}
	}
}
