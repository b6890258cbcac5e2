/*
 * Relays seek bar events from the page dialog to its optional outside listener, and on each
 * progress change writes the page number stored at that index into the page label.
 */
package com.gardenor.comicviewer;

import android.widget.SeekBar;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	PageSeekBarListener(final PageSeekDialog dialog2) {
		super();
		this.dialog = dialog2;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (this.dialog.pages != null) {
			// progress indexes pages directly, so the bar maximum must stay below pages.length;
			// loadPages sets it to length minus one.
			this.dialog.pageLabel.setText(this.dialog.pages[progress] + " page");
		}

		if (this.dialog.progressListener != null) {
			this.dialog.progressListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		if (this.dialog.progressListener != null) {
			this.dialog.progressListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		if (this.dialog.progressListener != null) {
			this.dialog.progressListener.onStopTrackingTouch(seekBar);
		}
	}

	final PageSeekDialog dialog;
}
