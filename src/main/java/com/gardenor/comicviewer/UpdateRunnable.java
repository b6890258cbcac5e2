/*
 * Runnable that trims the favorite browser's thumbnail cache to one range of items, matched by
 * item id. It removes thumbnails for every item before start and after end, and keeps those from
 * start to end inclusive. With 20 items, start 5 and end 12, items 0 to 4 and 13 to 19 lose their
 * thumbnails. Nothing happens while items or thumbCache is null.
 */
package com.gardenor.comicviewer;

class UpdateRunnable implements Runnable {
    final CWFavoriteBrowser browser;
    final int end;
    final int start;

    UpdateRunnable(CWFavoriteBrowser browser, int start, int end) {
        this.browser = browser;
        this.start = start;
        this.end = end;
    }

    public void run() {
        if (this.browser.items != null && this.browser.thumbCache != null) {
            // Requires start to be no larger than the item count.
            for (int i = 0; i < this.start; i++) {
                FavoriteItem item = (FavoriteItem) this.browser.items.get(i);
                // Null entries in the list are skipped.
                if (item != null) {
                    this.browser.thumbCache.remove(Long.valueOf(item.mId));
                }
            }
            for (int i2 = this.end + 1; i2 < this.browser.items.size(); i2++) {
                FavoriteItem item2 = (FavoriteItem) this.browser.items.get(i2);
                if (item2 != null) {
                    this.browser.thumbCache.remove(Long.valueOf(item2.mId));
                }
            }
        }
    }
}
