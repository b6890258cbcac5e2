/*
 * Runnable that holds four widths computed elsewhere and applies them in a single pass. Button 0
 * gets plain LinearLayout parameters, and buttons 1 to 3 get the browser's margin parameters.
 * Every button keeps a wrap-content height.
 */
package com.gardenor.comicviewer;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

/**
 * Applies precomputed widths to the four path buttons.
 */
class LayoutParamsUpdater implements Runnable {
    final CWFolderBrowser browser;
    final int width;
    final int width1;
    final int width2;
    final int width3;

    LayoutParamsUpdater(CWFolderBrowser browser, int width, int width1, int width2, int width3) {
        this.browser = browser;
        this.width = width;
        this.width1 = width1;
        this.width2 = width2;
        this.width3 = width3;
    }

    public void run() {
        // Requires pathButtons to hold at least four buttons.
        this.browser.pathButtons[0].setLayoutParams(new LinearLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT));
        this.browser.pathButtons[1].setLayoutParams(this.browser.createMarginParams(this.width1, LayoutParams.WRAP_CONTENT));
        this.browser.pathButtons[2].setLayoutParams(this.browser.createMarginParams(this.width2, LayoutParams.WRAP_CONTENT));
        this.browser.pathButtons[3].setLayoutParams(this.browser.createMarginParams(this.width3, LayoutParams.WRAP_CONTENT));
    }
}
