/*
 * Runnable that carries one FolderEntry for a CWFolderBrowser and appends it on whichever thread
 * executes it.
 */
package com.gardenor.comicviewer;

class PendingZipAdder implements Runnable {
	private final CWFolderBrowser browser;
	private final FolderEntry item;
	
	PendingZipAdder(CWFolderBrowser browser, FolderEntry item) {
		this.browser = browser;
		this.item = item;
	}
	
	/**
	 * Appends to browser.zipFiles. If that list is null, the item is dropped.
	 */
	@Override
	public void run() {
		if (browser.zipFiles != null) browser.zipFiles.add(item);
	}
}
