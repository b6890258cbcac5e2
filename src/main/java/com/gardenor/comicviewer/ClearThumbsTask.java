/*
 * Runnable that empties the bitmaps collection of one ThumbnailCache when run.
 */
package com.gardenor.comicviewer;

class ClearThumbsTask implements Runnable {
	final ThumbnailCache cache;

	ClearThumbsTask(ThumbnailCache cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		cache.bitmaps.clear();
	}
}
