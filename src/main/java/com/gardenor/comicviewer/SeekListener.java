/*
 * Seek bar listener that turns the bar's 0-based progress into 1-based page numbers for the
 * viewer. While the user drags, the viewer's busy flag blocks page changes, and the page is jumped
 * to once on release. Progress changes made outside a drag go straight to the page.
 */
package com.gardenor.comicviewer;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final CWComicViewer viewer;

    SeekListener(CWComicViewer viewer) {
        this.viewer = viewer;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!this.viewer.busy) {
            // Progress 0 opens page 1.
            this.viewer.goToPage(progress + 1);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.viewer.busy = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.viewer.busy = false;
        this.viewer.goToPage(seekBar.getProgress() + 1);
    }
}
