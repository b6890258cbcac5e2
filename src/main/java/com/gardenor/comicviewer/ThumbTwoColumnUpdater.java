/*
 * Applies two preset widths to the thumbnail browser's first two nav buttons with wrap-content
 * height. The first gets plain linear-layout params and the second gets the browser's nav params.
 */
package com.gardenor.comicviewer;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

class ThumbTwoColumnUpdater implements Runnable {
	ThumbTwoColumnUpdater(final CWThumbBrowser browser, final int width, final int width1) {
		super();
		this.browser = browser;
		this.width = width;
		this.width1 = width1;
	}

	@Override
	public void run() {
		this.browser.navButtons[0].setLayoutParams(new LinearLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT));
		this.browser.navButtons[1].setLayoutParams(this.browser.createNavParams(this.width1, LayoutParams.WRAP_CONTENT));
	}

	final CWThumbBrowser browser;

	final int width;
	final int width1;
}
