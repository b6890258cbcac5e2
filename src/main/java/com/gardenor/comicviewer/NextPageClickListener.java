/*
 * Moves the page dialog one step forward, clamped to the seek bar maximum so the last page is
 * never passed.
 */
package com.gardenor.comicviewer;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	NextPageClickListener(final PageSeekDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		this.dialog.setProgress(Math.min(this.dialog.seekBar.getMax(), this.dialog.getProgress() + 1));
	}

	final PageSeekDialog dialog;
}
