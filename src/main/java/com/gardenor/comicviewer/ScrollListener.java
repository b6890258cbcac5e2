/*
 * Scroll listener that keeps the favorite browser's thumbnail loading in step with the visible
 * rows. When visible rows fall outside the loaded range from loadedStartPosition to
 * loadedEndPosition, it stops the thumbnail threads and calls startUpdate with 2000 and the
 * visible range. It keeps the latest scroll state so that onScroll skips reloads during a fling.
 */
package com.gardenor.comicviewer;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final CWFavoriteBrowser browser;
    private int scrollState;

    ScrollListener(CWFavoriteBrowser browser) {
        this.browser = browser;
        // Starts idle, so the first onScroll calls can trigger loading.
        this.scrollState = SCROLL_STATE_IDLE;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // During a fling, loading waits until the fling ends or reaches an edge.
        if (totalItemCount > 0 && this.scrollState != SCROLL_STATE_FLING) {
            int firstVisiblePos = firstVisibleItem;
            int lastVisiblePos = (firstVisiblePos + visibleItemCount) - 1;
            // Reloads when the view scrolls above loadedStartPosition or below loadedEndPosition. For
            // example, rows 10 to 17 shown with loadedEndPosition 15 trigger a reload.
            if (firstVisiblePos < this.browser.loadedStartPosition || lastVisiblePos > this.browser.loadedEndPosition) {
                this.browser.stopThumbThreads();
                this.browser.startUpdate(2000, firstVisiblePos, lastVisiblePos);
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        boolean isFlingAtBoundary = false;
        if (scrollState == SCROLL_STATE_FLING) {
            // A fling counts as at an edge when row 0 is visible or the last visible row is the
            // list's last item, for example row 49 of 50.
            isFlingAtBoundary = view.getFirstVisiblePosition() == 0 || view.getCount() - 1 == view.getLastVisiblePosition();
        }
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL || isFlingAtBoundary) {
            // Positions are read from the browser's listView, not from the view passed in.
            int firstVisiblePos = this.browser.listView.getFirstVisiblePosition();
            int lastVisiblePos = this.browser.listView.getLastVisiblePosition();
            // A value of -1 means no rows are laid out, so no update is started.
            if (firstVisiblePos != -1 && lastVisiblePos != -1) {
                if (firstVisiblePos < this.browser.loadedStartPosition || lastVisiblePos > this.browser.loadedEndPosition) {
                    this.browser.stopThumbThreads();
                    this.browser.startUpdate(2000, firstVisiblePos, lastVisiblePos);
                }
            }
        }
    }
}
