/*
 * Has the thumbnail browser show its directory view again through showDirView.
 */
package com.gardenor.comicviewer;

class ThumbListRefreshRunnable implements Runnable {
	ThumbListRefreshRunnable(final CWThumbBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void run() {
		this.browser.showDirView();
	}

	final CWThumbBrowser browser;
}
