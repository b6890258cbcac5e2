/*
 * Filename filter that accepts names ending in ".zip" in any case, compared under Locale.ROOT;
 * name must not be null.
 */
package com.gardenor.comicviewer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

class ZipFileFilter implements FilenameFilter {
    final CWFolderBrowser browser;

    ZipFileFilter(CWFolderBrowser browser) {
        this.browser = browser;
    }

    public boolean accept(File dir, String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(".zip");
    }
}
