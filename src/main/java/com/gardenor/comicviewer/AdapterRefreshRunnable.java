package com.gardenor.comicviewer;

class AdapterRefreshRunnable implements Runnable {
    final CWFavoriteBrowser browser;

    AdapterRefreshRunnable(CWFavoriteBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        // 8 is View.GONE, so the empty view takes no space.
        this.browser.emptyView.setVisibility(8);
    }
}
