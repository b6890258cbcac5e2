/*
 * Empties the thumbnail browser's position-keyed cache, doing nothing when the cache is null.
 */
package com.gardenor.comicviewer;

class ThumbCacheClearRunnable implements Runnable {
	ThumbCacheClearRunnable(final CWThumbBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void run() {
		if (null != this.browser.thumbCache) {
			this.browser.thumbCache.clear();
		}
	}

	final CWThumbBrowser browser;
}
