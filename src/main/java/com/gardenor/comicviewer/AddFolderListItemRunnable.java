package com.gardenor.comicviewer;

/**
 * Appends one item to folderItems. It is skipped when the list is null.
 */
class AddFolderListItemRunnable implements Runnable {
	AddFolderListItemRunnable(final CWThumbBrowser browser, final ThumbnailCache item) {
		super();
		this.browser = browser;
		this.item = item;
	}

	@Override
	public void run() {
		if (this.browser.folderItems != null) {
			this.browser.folderItems.add(this.item);
		}
	}

	final CWThumbBrowser browser;
	final ThumbnailCache item;
}
