/*
 * Click listener for dialog buttons that keeps the DetailInfoPopup it was built for, while onClick
 * acts only on the DialogInterface passed to it.
 */
package com.gardenor.comicviewer;

import android.content.DialogInterface;

/**
 * Dismisses the dialog that delivered the click, whichever button was pressed.
 */
class DetailDismissClickListener implements DialogInterface.OnClickListener {
	DetailDismissClickListener(final DetailInfoPopup popup) {
		super();
		this.dialog = popup;
	}

	@Override
	public void onClick(final DialogInterface d, final int which) {
		d.dismiss();
	}

	final DetailInfoPopup dialog;
}
