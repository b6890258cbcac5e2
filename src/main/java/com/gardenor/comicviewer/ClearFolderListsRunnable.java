package com.gardenor.comicviewer;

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
		this.browser.folders.clear();
		this.browser.files.clear();
		this.browser.zipFiles.clear();
	}

	final CWFolderBrowser browser;
}
