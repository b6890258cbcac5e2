/*
 * Runnable that asks the thumb browser's directory adapter to refresh. It reads the adapter field
 * at run time, so an adapter set later is used.
 */
package com.gardenor.comicviewer;

class DirAdapterNotifier implements Runnable {
	private final CWThumbBrowser browser;
	
	DirAdapterNotifier(CWThumbBrowser browser) {
		this.browser = browser;
	}
	
	@Override
	public void run() {
		// Notifies dirAdapter only, and does nothing while it is null.
		if (browser.dirAdapter != null)
			browser.dirAdapter.refresh();
	}
}
