/*
 * Hides the folder browser's loading view with GONE, so it also stops taking layout space.
 */
package com.gardenor.comicviewer;

import android.view.View;

class HideFolderProgress implements Runnable {
	HideFolderProgress(final CWFolderBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void run() {
		this.browser.loadingView.setVisibility(View.GONE);
	}

	final CWFolderBrowser browser;
}
