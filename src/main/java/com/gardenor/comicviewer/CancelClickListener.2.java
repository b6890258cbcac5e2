package com.gardenor.comicviewer;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final CWBrowser browser;

    CancelClickListener(CWBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Only cancels the dialog, so any cancel listener set on it runs next.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
