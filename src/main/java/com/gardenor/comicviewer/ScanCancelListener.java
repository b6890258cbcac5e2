/*
 * Dialog cancel listener that finishes the browser activity, so cancelling the dialog leaves the
 * screen.
 */
package com.gardenor.comicviewer;

import android.content.DialogInterface;

class ScanCancelListener implements DialogInterface.OnCancelListener
{
    final CWBrowser browser;

    ScanCancelListener(CWBrowser browser)
    {
        this.browser = browser;
    }

    public void onCancel(DialogInterface dialog)
    {
        browser.finish();
    }
}
