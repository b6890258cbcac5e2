/*
 * Runnable for a CWFavoriteBrowser that reveals its empty view and sets the view's label from the
 * storage states. It reads the SD card and NAND states from Environment and compares them with
 * literal state strings. It then picks favorites_empty or no_memory from the browser's mContext
 * resources. Because it changes views, it must run on the thread that owns them.
 */
package com.gardenor.comicviewer;

import android.view.View;
import android.widget.TextView;

class ShowEmptyViewRunnable implements Runnable {
    final CWFavoriteBrowser browser;

    ShowEmptyViewRunnable(CWFavoriteBrowser browser) {
        this.browser = browser;
    }

    /**
     * Shows the empty view, with text chosen by whether either storage is usable.
     */
    public void run() {
        this.browser.emptyView.setVisibility(View.VISIBLE);
        // Each state is looked up by the path of its storage root and compared with equals, so it
        // must be non-null.
        String sdcardStatus = Environment.getStorageState(Environment.getSdcardStorageDirectory().getPath());
        String nandStatus = Environment.getStorageState(Environment.getNandStorageDirectory().getPath());
        boolean ifSDUnaccesible = false;
        boolean ifNandUnaccesible = false;
        // These four states count as unusable storage.
        if (sdcardStatus.equals("unmounted") || sdcardStatus.equals("removed") || sdcardStatus.equals("bad_removal") || sdcardStatus.equals("shared")) {
            ifSDUnaccesible = true;
        }
        if (nandStatus.equals("unmounted") || nandStatus.equals("removed") || nandStatus.equals("bad_removal") || nandStatus.equals("shared")) {
            ifNandUnaccesible = true;
        }
        // no_memory is shown only when both storages are unusable. Otherwise the list is just
        // reported as empty.
        String message = (!ifSDUnaccesible || !ifNandUnaccesible) ? this.browser.mContext.getResources().getString(R.string.favorites_empty) : this.browser.mContext.getResources().getString(R.string.no_memory);
        ((TextView) this.browser.emptyView.findViewById(R.id.label)).setText(message);
    }
}
