/*
 * Reacts to favorite-data events by first stopping all browser threads; a reload then shows the
 * empty view, while a change hides it and restarts the update with 1000 and the currently visible
 * first and last positions.
 */
package com.gardenor.comicviewer;

class FavoriteDataObserver implements BrowserDataListener {
	private final CWFavoriteBrowser browser;
	
	FavoriteDataObserver(CWFavoriteBrowser browser) {
		this.browser = browser;
	}
	
	@Override
	public void onReload() {
		browser.stopAllThreads();
		browser.postShowEmptyView();
	}
	
	@Override
	public void onChanged() {
		browser.stopAllThreads();
		browser.postHideEmptyView();
		int firstPos = browser.listView.getFirstVisiblePosition();
		int lastPos  = browser.listView.getLastVisiblePosition();
		browser.startUpdate(1000, firstPos, lastPos);
	}
}
