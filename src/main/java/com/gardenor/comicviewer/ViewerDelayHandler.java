/*
 * Handler behind the viewer's automatic scrolling. Each message scrolls the image by 3 on both
 * axes, with signs adjusted for the saved rotation, and then asks the viewer to schedule the next
 * step, so the cycle repeats.
 */
package com.gardenor.comicviewer;

import android.os.Handler;
import android.os.Message;

class ViewerDelayHandler extends Handler
{
    final CWComicViewer viewer;

    ViewerDelayHandler(CWComicViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        int rotation = PreferenceStore.getRotation(viewer.mContext);

        // Scroll one step; a true result moves on to the next page
        if(viewer.imageView.scrollBy(viewer.negateForRotation(3.0f, rotation), viewer.negateForRotationAlt(3.0f, rotation)) == true)
        {
            viewer.showNextPage();
        }

        // The next step is scheduled after every message, whether or not the page changed.
        viewer.scheduleNextAutoPage();
    }
}
