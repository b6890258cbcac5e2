package com.gardenor.comicviewer;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists one folder. Media rows under folderPath are split into subfolder and image entries, then
 * archives and folders from the filesystem are added. If every list ends up empty, a second query
 * checks whether any media exists at all.
 */
class FolderScanThread extends Thread {
	FolderScanThread(final CWFolderBrowser browser, final String name, final String folderPath, final File folder) {
		super(name);
		this.browser = browser;
		this.folderPath = folderPath;
		this.folder = folder;
	}

	@Override
	public void run() {
		Cursor cursor = null;
		final String[] projection = new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
		// The adapter is cleared before the query, so the results replace the previous listing.
		this.browser.clearLists();

		try {
			final String selection = MediaStore.MediaColumns.DATA + " LIKE ?";
			cursor = this.browser.getContentResolver().query(ImageUtil.externalContentUri, projection, selection,
					new String[] { this.folderPath + "%" }, MediaStore.MediaColumns.DATA + " ASC");
			if (null != cursor) {
				if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
					this.browser.hideLoadingView();
					// The cancelled flag is checked before each row, so a scan can stop partway.
					while (!this.browser.cancelled) {
						final long id = cursor.getLong(0);
						final String path = cursor.getString(1);

						final FolderEntry e = new FolderEntry(this.browser);
						// part is the path relative to folderPath. With folderPath "/a/",
						// "/a/b/c.jpg" gives part "b/c.jpg" and the folder entry "/a/b/", while
						// "/a/x.jpg" gives the image entry "x.jpg".
						final String part = path.substring(this.folderPath.length());
						final int index = part.indexOf('/');
						// entries below a subfolder are listed as that subfolder
						if (index >= 0) {
							e.mName = this.folderPath + part.substring(0, index + 1);
							e.mId = -1;
							this.browser.addFolderItem(e);
						}

						else {
							e.mName = part;
							e.mId = id;
							this.browser.addImageItem(e);
						}

						// An update is posted after every row, each one delayed by 100 ms.
						this.browser.mHandler.postDelayed(this.browser.updateRunnable, 100);

						if (!cursor.moveToNext()) {
							break;
						}
					}
				}

				else {
					// An empty result still posts an update, so the view reflects the cleared
					// list.
					this.browser.mHandler.postDelayed(this.browser.updateRunnable, 100);
				}
			}
		}

		catch (final Exception err) {
			Logger.logErrorMessage("CWFolderBrowser", "updateDirAndFileList", "cursor is null");
			err.printStackTrace();
			// A failed query ends the scan, and the filesystem pass is skipped.
			return;
		}

		finally {
			if (cursor != null) {
				try {
					cursor.close();
				}

				catch (final Exception err) {
					err.printStackTrace();
					// A failure while closing also ends the scan before the filesystem pass.
					return;
				}
			}
		}

		try {
			// Pauses 100 ms before the filesystem pass. An interrupt is ignored, and the scan
			// continues.
			this.sleep(100);
		} catch (final InterruptedException e) {
		}

		// Archives are added before directories, and both are added after the media-store rows.
		this.browser.addZipFiles(this.folder, this.folderPath);
		this.browser.addDirectories(this.folder);

		final ArrayList<FolderEntry> folders = this.browser.folders;
		final ArrayList<FolderEntry> imageFiles = this.browser.imageFiles;
		final ArrayList<FolderEntry> zipFiles = this.browser.zipFiles;
		// All three lists are empty. A second, unfiltered query calls showStorageStatus only when the
		// media store has no rows at all.
		if ((folders != null) && (folders.size() == 0) && (zipFiles != null) && (zipFiles.size() == 0) && (imageFiles != null)
				&& (imageFiles.size() == 0)) {
			cursor = null;
			try {
				cursor = this.browser.getContentResolver().query(ImageUtil.externalContentUri, projection, null, null,
						MediaStore.MediaColumns.DATA + " ASC");

				if ((cursor == null) || (cursor.getCount() == 0) || (!cursor.moveToFirst())) {
					this.browser.showStorageStatus();
				}
			}

			catch (final Exception err) {
				Logger.logErrorMessage("CWFolderBrowser", "updateDirAndFileList", "could not get cursor from database");
				err.printStackTrace();
			}

			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		else {
			this.browser.hideLoadingView();
		}
	}

	final CWFolderBrowser browser;
	final String folderPath;
	final File folder;
}
