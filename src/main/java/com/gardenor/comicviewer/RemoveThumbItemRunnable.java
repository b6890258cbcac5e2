package com.gardenor.comicviewer;

import java.util.HashMap;

/**
 * Drops the item whose media row was not found from both the list and the cache, and moves
 * fileCount back by one.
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

		// The cache is keyed by position, so the later thumbnails move down one key as well.
		final HashMap<Integer, ThumbHolder> cache = this.loader.browser.thumbCache;
		cache.remove(Integer.valueOf(this.loader.position));
		for (int i = this.loader.position + 1; cache.containsKey(i); i++) {
			cache.put(i - 1, cache.remove(i));
		}

		this.loader.browser.fileCount -= 1;
	}

	final ThumbLoadThread loader;
}
