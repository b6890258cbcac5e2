/*
 * Runnable for a CWFolderBrowser that reveals its loadingView and fills it with a string resource
 * chosen from the two storage states. It reads the browser's loadingView and mContext, so both
 * must be set before it runs. Because it changes views, it must run on the thread that owns them.
 */
package com.gardenor.comicviewer;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * Shows the folder browser's loading view, with a message chosen from the SD card and internal
 * storage states.
 */
class FolderStorageStatusUpdater implements Runnable {
	FolderStorageStatusUpdater(final CWFolderBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void run() {
		// The view is made visible before its text is set.
		this.browser.loadingView.setVisibility(View.VISIBLE);

		// The SD card and NAND storage roots come from Environment, and their states are looked up
		// by path string.
		final File sdcardDir = Environment.getSdcardStorageDirectory();
		final File internalDir = Environment.getNandStorageDirectory();

		// The states are compared with equals below, so each must be non-null.
		final String sdcardState = Environment.getStorageState(sdcardDir.getPath());
		final String internalState = Environment.getStorageState(internalDir.getPath());

		boolean sdcardAvailable = true;

		// Unmounted, removed, bad removal and shared count as unusable. Every other state counts
		// as available.
		if (sdcardState.equals(Environment.MEDIA_UNMOUNTED) || sdcardState.equals(Environment.MEDIA_REMOVED)
				|| sdcardState.equals(Environment.MEDIA_BAD_REMOVAL) || sdcardState.equals(Environment.MEDIA_SHARED)) {
			sdcardAvailable = false;
		}

		// Internal storage gets the same four-state test as the SD card.
		boolean internalAvailable = true;

		if (internalState.equals(Environment.MEDIA_UNMOUNTED) || internalState.equals(Environment.MEDIA_REMOVED)
				|| internalState.equals(Environment.MEDIA_BAD_REMOVAL) || internalState.equals(Environment.MEDIA_SHARED)) {
			internalAvailable = false;
		}

		final Resources res = this.browser.mContext.getResources();
		String message;
		// the SD card message is shown only when neither storage is usable
		if (sdcardAvailable || internalAvailable) {
			// One usable storage is enough for this message, even when only the SD card is usable.
			// For example, SD card removed and internal mounted gives files_saved_int_mem, while
			// both unmounted gives please_insert_sd_card.
			message = res.getString(R.string.files_saved_int_mem);
		} else {
			message = res.getString(R.string.please_insert_sd_card);
		}

		// The message goes into loading_text inside the loading view.
		final TextView errorView = (TextView) this.browser.loadingView.findViewById(R.id.loading_text);
		errorView.setText(message);

	}

	final CWFolderBrowser browser;
}
