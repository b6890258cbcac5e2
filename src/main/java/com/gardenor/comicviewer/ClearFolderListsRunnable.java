package com.gardenor.comicviewer;

/**
 * Empties the folder, zip and image lists. All three must be non-null here.
 */
class ClearFolderListsRunnable implements Runnable {
	ClearFolderListsRunnable(final CWFolderBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void run() {
		this.browser.folders.clear();
		this.browser.zipFiles.clear();
		this.browser.imageFiles.clear();
	}

	final CWFolderBrowser browser;
}
