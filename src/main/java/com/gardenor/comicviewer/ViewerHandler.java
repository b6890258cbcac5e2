/*
 * Handler that shows the viewer's next page for every message it receives, whatever the message
 * holds.
 */
package com.gardenor.comicviewer;

import android.os.Handler;
import android.os.Message;

class ViewerHandler extends Handler
{
    final CWComicViewer viewer;

    ViewerHandler(CWComicViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        viewer.showNextPage();
    }
}
