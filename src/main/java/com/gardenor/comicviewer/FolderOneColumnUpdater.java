/*
 * Sets the folder browser's first path button to a fixed width with wrap-content height, using
 * plain linear-layout params without margins.
 */
package com.gardenor.comicviewer;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

class FolderOneColumnUpdater implements Runnable {
	FolderOneColumnUpdater(final CWFolderBrowser browser, final int width) {
		super();
		this.browser = browser;
		this.width = width;
	}

	@Override
	public void run() {
		this.browser.pathButtons[0].setLayoutParams(new LinearLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT));
	}

	final CWFolderBrowser browser;

	final int width;
}
