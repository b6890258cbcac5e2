/*
 * Empties the thumbnail browser's loaded item list, and does nothing when the list is null.
 */
package com.gardenor.comicviewer;

class ThumbListClearRunnable implements Runnable {
	ThumbListClearRunnable(final CWThumbBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void run() {
		if (this.browser.loadedItems != null) {
			this.browser.loadedItems.clear();
		}
	}

	final CWThumbBrowser browser;
}
