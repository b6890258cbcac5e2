/*
 * Applies four preset widths to the folder browser's first four path buttons, all with
 * wrap-content height. The first button gets plain linear-layout params and the other three get
 * the browser's margin params, so only buttons after the first carry those margins.
 */
package com.gardenor.comicviewer;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

class FolderFourColumnUpdater implements Runnable {
	FolderFourColumnUpdater(final CWFolderBrowser browser, final int width, final int width1, final int width2,
			final int width3) {
		super();
		this.browser = browser;
		this.width = width;
		this.width1 = width1;
		this.width2 = width2;
		this.width3 = width3;
	}

	@Override
	public void run() {
		// pathButtons must hold at least four buttons, or this run throws
		// ArrayIndexOutOfBoundsException.
		this.browser.pathButtons[0].setLayoutParams(new LinearLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT));
		this.browser.pathButtons[1].setLayoutParams(this.browser.createMarginParams(this.width1, LayoutParams.WRAP_CONTENT));
		this.browser.pathButtons[2].setLayoutParams(this.browser.createMarginParams(this.width2, LayoutParams.WRAP_CONTENT));
		this.browser.pathButtons[3].setLayoutParams(this.browser.createMarginParams(this.width3, LayoutParams.WRAP_CONTENT));
	}

	final CWFolderBrowser browser;

	final int width;
	final int width1;
	final int width2;
	final int width3;
}
