package com.gardenor.comicviewer;

import java.util.ArrayList;

/**
 * Empties the folder, file and zip lists. All three must be non-null here.
 */
class ClearFolderListsRunnable implements Runnable {
	ClearFolderListsRunnable(final CWFolderBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void run() {
		final ArrayList<FolderEntry> folders = this.browser.folders;
		final ArrayList<FolderEntry> files = this.browser.files;
		final ArrayList<FolderEntry> zipfiles = this.browser.zipFiles;
		folders.clear();
		files.clear();
		zipfiles.clear();
	}

	final CWFolderBrowser browser;
}
