/*
 * Dialog cancel listener for the viewer that takes no action when the dialog is cancelled.
 */
package com.gardenor.comicviewer;

import android.content.DialogInterface;

class ViewerCancelListener implements DialogInterface.OnCancelListener
{
    final CWComicViewer viewer;

    ViewerCancelListener(CWComicViewer viewer)
    {
        this.viewer = viewer;
    }

    public void onCancel(DialogInterface dialog)
    {
        //Do nothing
    }
}
