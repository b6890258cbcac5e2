package com.gardenor.comicviewer;

import android.content.Context;

import java.util.ArrayList;

/**
 * Deletes one media item and removes its entry from zipFiles. When the folder becomes empty it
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
		final ArrayList<FolderEntry> files = this.browser.files;
		final ArrayList<FolderEntry> zipfiles = this.browser.zipFiles;

		// Positions count folders first, then files, then zip files. For example, 2 folders, 3
		// files and position 6 give zip index 1. position must fall in the zip range.
		final int index = this.position - folders.size() - files.size();
		zipfiles.remove(index);
		// A folder left with no entries of any kind is exited rather than shown empty.
		if ((folders.size() == 0) && (files.size() == 0) && (zipfiles.size() == 0)) {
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
