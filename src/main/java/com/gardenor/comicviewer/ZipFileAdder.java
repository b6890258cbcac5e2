/*
 * Runnable that pairs a CWThumbBrowser with one ThumbnailCache, so the append happens later, on
 * the thread that executes it.
 */
package com.gardenor.comicviewer;

/**
 * Appends one item to zipFiles. It is skipped when the list is null.
 */
class ZipFileAdder implements Runnable {
	ZipFileAdder(final CWThumbBrowser browser, final ThumbnailCache item) {
		super();
		this.browser = browser;
		this.item = item;
	}

	@Override
	public void run() {
		if (this.browser.zipFiles != null) {
			this.browser.zipFiles.add(this.item);
		}
	}

	final CWThumbBrowser browser;
	final ThumbnailCache item;
}
