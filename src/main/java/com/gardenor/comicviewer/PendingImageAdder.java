/*
 * Runnable that carries one FolderEntry for a CWFolderBrowser and appends it to the browser's
 * imageFiles on the thread that runs it.
 */
package com.gardenor.comicviewer;

class PendingImageAdder implements Runnable {
	private final CWFolderBrowser browser;
	private final FolderEntry item;
	
	PendingImageAdder(CWFolderBrowser browser, FolderEntry item) {
		this.browser = browser;
		this.item = item;
	}
	
	/**
	 * Appends to imageFiles. If that list is null, the item is dropped.
	 */
	@Override
	public void run() {		
		if (browser.imageFiles != null) {
			browser.imageFiles.add(item);
		}
	}
}
