/*
 * Dialog button listener that dismisses the dialog and then, if both a handler and an action were
 * given, posts the action so it runs after this click returns.
 */
package com.gardenor.comicviewer;

import android.content.DialogInterface;
import android.os.Handler;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final Handler handler;
	final Runnable action;

	DismissClickListener(Handler handler, Runnable action) {
		this.handler = handler;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if ((handler == null) || (action == null)) {
			return;
		} else {
			handler.post(action);
		}
	}
}
