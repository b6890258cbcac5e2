/*
 * Dialog button listener that cancels its dialog, whichever button was pressed.
 */
package com.gardenor.comicviewer;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final CWBrowser browser;

	/**
	 * Stores a null browser.
	 */
	CancelClickListener() {
		this(null);
	}

	CancelClickListener(CWBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
