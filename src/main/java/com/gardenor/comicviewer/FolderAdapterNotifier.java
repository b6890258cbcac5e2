package com.gardenor.comicviewer;

class FolderAdapterNotifier implements Runnable {
	private final CWThumbBrowser browser;
	
	FolderAdapterNotifier(CWThumbBrowser browser) {
		this.browser = browser;
	}
	
	@Override
	public void run() {
    	// Notifies fileAdapter only, and does nothing while it is null.
    	if (browser.fileAdapter != null)
    		browser.fileAdapter.refresh();
	}
}
