/*
 * Broadcast receiver that passes every intent it receives to the browser's handleMediaIntent
 * without filtering; registration decides which actions arrive.
 */
package com.gardenor.comicviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaReceiver extends BroadcastReceiver
{
    final CWBrowser browser;

    MediaReceiver(CWBrowser browser)
    {
        this.browser = browser;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        browser.handleMediaIntent(intent);
    }
}
