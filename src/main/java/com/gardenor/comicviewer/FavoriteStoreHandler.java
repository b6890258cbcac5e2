/*
 * Handler tied to one FavoriteStore that turns any message it receives into a cleanupAll call, run
 * on the looper of the thread that created it.
 */
package com.gardenor.comicviewer;

import android.os.Handler;
import android.os.Message;

class FavoriteStoreHandler extends Handler
{
    final FavoriteStore owner;

    FavoriteStoreHandler(FavoriteStore owner)
    {
        this.owner = owner;
    }

    /**
     * Every message runs a full cleanup, whatever its contents.
     */
    @Override
    public void handleMessage(Message msg)
    {
        owner.cleanupAll();
    }
}
