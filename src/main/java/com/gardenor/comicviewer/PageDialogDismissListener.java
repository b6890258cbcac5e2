/*
 * Default OK-button handler for the page dialog, which just dismisses whichever dialog interface
 * it is handed.
 */
package com.gardenor.comicviewer;

import android.content.DialogInterface;

class PageDialogDismissListener implements DialogInterface.OnClickListener {
	PageDialogDismissListener(final PageSeekDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(final DialogInterface d, final int which) {
		d.dismiss();
	}

	final PageSeekDialog dialog;
}
