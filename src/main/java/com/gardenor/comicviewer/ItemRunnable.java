/*
 * Runnable that appends one favorite item to the browser's items list when run, and does nothing
 * while that list is null.
 */
package com.gardenor.comicviewer;

class ItemRunnable implements Runnable {
    final CWFavoriteBrowser browser;
    final FavoriteItem item;

    ItemRunnable(CWFavoriteBrowser browser, FavoriteItem item) {
        this.browser = browser;
        this.item = item;
    }

    public void run() {
        if (this.browser.items != null) {
            this.browser.items.add(this.item);
        }
    }
}
