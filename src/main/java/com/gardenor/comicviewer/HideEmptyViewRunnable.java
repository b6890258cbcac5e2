/*
 * Runnable that hides a favorites browser's empty view with GONE, so the view also stops taking
 * layout space.
 */
package com.gardenor.comicviewer;

import android.view.View;

class HideEmptyViewRunnable implements Runnable {
    final CWFavoriteBrowser browser;

    HideEmptyViewRunnable(CWFavoriteBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        this.browser.emptyView.setVisibility(View.GONE);
    }
}
