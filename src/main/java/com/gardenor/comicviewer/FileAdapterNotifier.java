/*
 * Runnable that asks the thumb browser's file adapter to refresh. It reads the adapter field at
 * run time, so an adapter set later is used.
 */
package com.gardenor.comicviewer;

class FileAdapterNotifier implements Runnable {
	private final CWThumbBrowser browser;
	
	FileAdapterNotifier(CWThumbBrowser browser) {
		this.browser = browser;
	}
	
	@Override
	public void run() {
    	// Notifies fileAdapter only, and does nothing while it is null.
    	if (browser.fileAdapter != null)
    		browser.fileAdapter.refresh();
	}
}
