package com.gardenor.comicviewer;

import android.content.Context;

import java.util.ArrayList;

/**
 * Deletes one media item and removes its entry from imageFiles. When the folder becomes empty it
 * navigates up, otherwise it refreshes the list.
 */
class DeleteMediaFileRunnable implements Runnable {
	DeleteMediaFileRunnable(final CWFolderBrowser browser, final long itemId, final Context context, final int position) {
		super();
		this.browser = browser;
		this.itemId = itemId;
		this.context = context;
		this.position = position;
	}

	@Override
	public void run() {
		ImageUtil.deleteImage(this.browser.getContentResolver(), ImageUtil.externalContentUri, this.itemId,
				ImageUtil.getFavoriteDb(this.context));

		final ArrayList<FolderEntry> folders = this.browser.folders;
		final ArrayList<FolderEntry> zipFiles = this.browser.zipFiles;
		final ArrayList<FolderEntry> imageFiles = this.browser.imageFiles;

		// Positions count folders first, then archives, then images. For example, 2 folders, 3
		// archives and position 6 give image index 1. position must fall in the image range.
		final int index = this.position - folders.size() - zipFiles.size();
		imageFiles.remove(index);
		// A folder left with no entries of any kind is exited rather than shown empty.
		if ((folders.size() == 0) && (zipFiles.size() == 0) && (imageFiles.size() == 0)) {
			this.browser.navigateUp();
		}

		else {
			if (this.browser.adapter != null) {
				this.browser.adapter.refresh();
			}
		}
	}

	final CWFolderBrowser browser;
	final long itemId;
	final Context context;
	final int position;
}
