package com.gardenor.comicviewer;

/**
 * Calls setScanning with the flag given at construction.
 */
class BrowserRunnable implements Runnable
{
	BrowserRunnable(CWBrowser owner, boolean showEmptyText)
	{
		mReload = showEmptyText;
		mBrowser = owner;		
	}
	public void run() {
		mBrowser.setScanning(mReload);
	}

	private final boolean mReload;
	private final CWBrowser mBrowser;
}
