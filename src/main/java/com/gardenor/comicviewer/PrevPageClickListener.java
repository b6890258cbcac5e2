/*
 * Moves the page dialog one step back, clamped at zero so the first page is never passed.
 */
package com.gardenor.comicviewer;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
	PrevPageClickListener(final PageSeekDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		this.dialog.setProgress(Math.max(0, this.dialog.getProgress() - 1));
	}

	final PageSeekDialog dialog;
}
