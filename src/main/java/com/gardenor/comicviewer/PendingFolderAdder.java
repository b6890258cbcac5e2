package com.gardenor.comicviewer;

class PendingFolderAdder implements Runnable {
	private final CWFolderBrowser browser;
	private final FolderEntry item;
	
	PendingFolderAdder(CWFolderBrowser browser, FolderEntry item) {
		this.browser = browser;
		this.item = item;
	}
	
	/**
	 * Appends to browser.files. If that list is null, the item is dropped.
	 */
	@Override
	public void run() {
		if (browser.files != null) browser.files.add(item);
	}
}
