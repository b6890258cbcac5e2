/*
 * Applies a loaded thumbnail result on the handler thread. The item at the given position gets the
 * new media id and path, and the cached holder at that position gets the bitmap. A position that
 * is no longer inside the list is dropped.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;

import java.util.ArrayList;

class ThumbUpdateRunnable implements Runnable {
	ThumbUpdateRunnable(final CWThumbBrowser browser, final int position, final long itemId, final String name,
			final Bitmap thumb) {
		super();
		this.browser = browser;
		this.position = position;
		this.itemId = itemId;
		this.itemName = name;
		this.thumbBitmap = thumb;
	}

	@Override
	public void run() {
		final ArrayList<ThumbItem> items = this.browser.loadedItems;
		if ((items != null) && (this.position >= 0) && (this.position < items.size())) {
			final ThumbItem item = items.get(this.position);
			item.mId = this.itemId;
			item.filePath = this.itemName;

			if (null != this.browser.thumbCache) {
				// The position is checked against the cache size, not its keys; with five holders
				// keyed 0 to 4, position 3 passes and that holder gets the bitmap.
				if ((this.position >= 0) && (this.position < this.browser.thumbCache.size())) {
					final ThumbHolder holder = this.browser.thumbCache.get(this.position);
					holder.thumbBitmap = this.thumbBitmap;
				}
			}
		}
	}

	final CWThumbBrowser browser;
	final int position;
	final long itemId;
	final String itemName;
	final Bitmap thumbBitmap;
}
