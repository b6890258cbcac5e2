package com.gardenor.comicviewer;

class ThumbListAdder implements Runnable {
	private final CWThumbBrowser browser;
	private final ThumbnailCache page;
	
	ThumbListAdder(CWThumbBrowser browser, ThumbnailCache page) {
		this.browser = browser;
		this.page = page;
	}
	
	@Override
	public void run() {
		// Appends the page to zipItems. If that list is null, the page is dropped.
		if (browser.zipItems != null) browser.zipItems.add(page);
	}
}
