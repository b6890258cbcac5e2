package com.gardenor.comicviewer;

class PendingFileAdder implements Runnable {
	private final CWFolderBrowser browser;
	private final FolderEntry item;
	
	PendingFileAdder(CWFolderBrowser browser, FolderEntry item) {
		this.browser = browser;
		this.item = item;
	}
	
	/**
	 * Appends to zipFiles. If that list is null, the item is dropped.
	 */
	@Override
	public void run() {		
		if (browser.zipFiles != null) {
			browser.zipFiles.add(item);
		}
	}
}
