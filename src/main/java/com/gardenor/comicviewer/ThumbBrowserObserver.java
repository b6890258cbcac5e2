package com.gardenor.comicviewer;

import android.view.View;

class ThumbBrowserObserver implements BrowserDataListener {
    final CWThumbBrowser browser;

    ThumbBrowserObserver(CWThumbBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onReload() {
        this.browser.stopUpdateThreads();
        this.browser.postStorageStatus();
    }

    @Override
    public void onChanged() {
        this.browser.stopUpdateThreads();
        this.browser.postHideEmptyView();
        // Folder grid: clear cache, update with a null path. File grid: update
        // the current folder. Neither: only the empty view is hidden.
        if (this.browser.dirGrid.getVisibility() == View.VISIBLE) {
            this.browser.mHandler.post(new CacheClearTask(this));
            this.browser.dispatchUpdate(1000, null, 0);
        } else if (this.browser.fileGrid.getVisibility() == View.VISIBLE) {
            this.browser.dispatchUpdate(2000, this.browser.currentPath, 0);
        }
    }
}
