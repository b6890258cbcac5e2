package com.gardenor.comicviewer;

/**
 * Drops the item whose media row was not found from both the list and the cache, and moves
 * lastPosition back by one.
 */
class RemoveThumbItemRunnable implements Runnable {
	RemoveThumbItemRunnable(final ThumbLoadThread thumbLoadThread) {
		super();
		this.loader = thumbLoadThread;
	}

	@Override
	public void run() {
		// remove(int) removes by index, so every later item shifts down by one.
		this.loader.browser.loadedItems.remove(this.loader.position);

		this.loader.browser.thumbnailCache.remove(Integer.valueOf(this.loader.position));

		this.loader.browser.lastPosition -= 1;
	}

	final ThumbLoadThread loader;
}
