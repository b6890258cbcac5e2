package com.gardenor.comicviewer;

import android.content.DialogInterface;

/**
 * cancel, unlike dismiss, also fires the dialog's cancel listener.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
