/*
 * Applies two preset widths to the folder browser's first two path buttons with wrap-content
 * height. The first gets plain linear-layout params and the second gets the browser's margin
 * params.
 */
package com.gardenor.comicviewer;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

class FolderTwoColumnUpdater implements Runnable {
	FolderTwoColumnUpdater(final CWFolderBrowser browser, final int width, final int width1) {
		super();
		this.browser = browser;
		this.width = width;
		this.width1 = width1;
	}

	@Override
	public void run() {
		this.browser.pathButtons[0].setLayoutParams(new LinearLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT));
		this.browser.pathButtons[1].setLayoutParams(this.browser.createMarginParams(this.width1, LayoutParams.WRAP_CONTENT));
	}

	final CWFolderBrowser browser;

	final int width;
	final int width1;
}
