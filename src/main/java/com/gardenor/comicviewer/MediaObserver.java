/*
 * On each content change, run on the given Handler, passes false and whether the media scanner is
 * scanning to the browser's updateMediaState.
 */
package com.gardenor.comicviewer;

import android.database.ContentObserver;
import android.os.Handler;

class MediaObserver extends ContentObserver
{
	MediaObserver(CWBrowser owner, Handler h)
	{
		super(h);
		mBrowser = owner;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		mBrowser.updateMediaState(false, ImageUtil.isMediaScannerScanning(mBrowser.getContentResolver()));
	}

	private final CWBrowser mBrowser;
}
