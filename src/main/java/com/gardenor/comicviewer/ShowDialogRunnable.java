/*
 * Runnable that builds and shows a DetailInfoPopup for the given path, so it can be posted to a
 * handler.
 */
package com.gardenor.comicviewer;

import android.content.Context;

final class ShowDialogRunnable implements Runnable {
	final Context context;
	final String path;

	ShowDialogRunnable(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	@Override
	public void run() {
		new DetailInfoPopup(context, path).show();
	}
}
