/*
 * Runnable that, when run, calls startFilePartUpdate on the thumb browser with the position given
 * at construction.
 */
package com.gardenor.comicviewer;

class ThumbRefreshTask implements Runnable {
	private final CWThumbBrowser browser;
	private final int position;
	
	ThumbRefreshTask(CWThumbBrowser browser, int position) {
		this.browser = browser;
		this.position = position;
	}
	
	@Override
	public void run() {
		browser.startFilePartUpdate(position);
	}
}
