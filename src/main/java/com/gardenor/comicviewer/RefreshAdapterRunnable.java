/*
 * Runnable that tells the folder browser's adapter to refresh when run, and does nothing while the
 * adapter is null.
 */
package com.gardenor.comicviewer;

class RefreshAdapterRunnable implements Runnable {
    final CWFolderBrowser browser;

    RefreshAdapterRunnable(CWFolderBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        if (this.browser.adapter != null) {
            this.browser.adapter.refresh();
        }
    }
}
