/*
 * Runnable that stores one bitmap in the favorite browser's thumbnail cache under the item id,
 * boxed as a Long key. It does nothing while the cache is null.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;

class ThumbRunnable implements Runnable {
    final CWFavoriteBrowser browser;
    final long id;
    final Bitmap bitmap;

    ThumbRunnable(CWFavoriteBrowser browser, long id, Bitmap bitmap) {
        this.browser = browser;
        this.id = id;
        this.bitmap = bitmap;
    }

    public void run() {
        if (this.browser.thumbCache != null) {
            this.browser.thumbCache.put(Long.valueOf(this.id), this.bitmap);
        }
    }
}
