package com.gardenor.comicviewer;

import android.view.View;

class AdapterRefreshRunnable implements Runnable {
    final CWFavoriteBrowser browser;

    AdapterRefreshRunnable(CWFavoriteBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        this.browser.emptyView.setVisibility(View.GONE);
    }
}
