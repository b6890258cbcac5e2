/*
 * When run, passes the scanning flag fixed at construction to the owning browser's setScanning.
 */
package com.gardenor.comicviewer;

class BrowserRunnable implements Runnable
{
	BrowserRunnable(CWBrowser owner, boolean scanning)
	{
		mScanning = scanning;
		mBrowser = owner;		
	}
	public void run() {
		mBrowser.setScanning(mScanning);
	}

	private final boolean mScanning;
	private final CWBrowser mBrowser;
}
