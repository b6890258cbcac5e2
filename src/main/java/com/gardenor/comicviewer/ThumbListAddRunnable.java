/*
 * Appends one thumb item to the end of the thumbnail browser's loaded list, and skips it when the
 * list is null.
 */
package com.gardenor.comicviewer;

class ThumbListAddRunnable implements Runnable {
	ThumbListAddRunnable(final CWThumbBrowser browser, final ThumbItem item) {
		super();
		this.browser = browser;
		this.thumbItem = item;
	}

	@Override
	public void run() {
		if (this.browser.loadedItems != null) {
			this.browser.loadedItems.add(this.thumbItem);
		}
	}

	final CWThumbBrowser browser;
	final ThumbItem thumbItem;
}
