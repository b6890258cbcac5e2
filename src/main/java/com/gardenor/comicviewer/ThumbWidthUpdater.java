/*
 * Runnable that sets the first navigation button's layout to the given width with wrap-content
 * height; because it changes a view, it has to run on the UI thread.
 */
package com.gardenor.comicviewer;

import android.widget.LinearLayout;

class ThumbWidthUpdater implements Runnable {
	private final CWThumbBrowser browser;
	private final int width;
	
	ThumbWidthUpdater(CWThumbBrowser browser, int width) {
		this.browser = browser;
		this.width = width;
	}
	
	@Override
	public void run() {
		browser.navButtons[0]
		          		    .setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
