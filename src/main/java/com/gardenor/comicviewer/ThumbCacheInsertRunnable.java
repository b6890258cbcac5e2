/*
 * Stores a thumb holder in the thumbnail browser's cache under its image position. A holder
 * already stored there is replaced, and nothing happens when the cache is null.
 */
package com.gardenor.comicviewer;

class ThumbCacheInsertRunnable implements Runnable {
	ThumbCacheInsertRunnable(final CWThumbBrowser browser, final int imagePosition, final ThumbHolder holder) {
		super();
		this.browser = browser;
		this.position = imagePosition;
		this.thumbHolder = holder;
	}

	@Override
	public void run() {
		if (null != this.browser.thumbCache) {
			this.browser.thumbCache.put(this.position, this.thumbHolder);
		}
	}

	final CWThumbBrowser browser;
	final int position;
	final ThumbHolder thumbHolder;
}
