/*
 * Background thread that queries the media store for images directly inside one folder and hands
 * them to the thumbnail browser one row at a time through its post methods. The browser's
 * fileCount is set before any rows are handed over, and a delayed adapter notification is
 * scheduled 100 ms later. Scanning stops early once the browser's stopRequested flag is set. After
 * a short pause, if loadedItems is still empty, a second query over all images decides whether to
 * post storage status.
 */
package com.gardenor.comicviewer;

import android.database.Cursor;

class FileListLoader extends Thread {
    final CWThumbBrowser browser;
    final String path;

    FileListLoader(CWThumbBrowser browser, String name, String path) {
        super(name);
        this.browser = browser;
        this.path = path;
    }

    public void run() {
        String[] projection = {"_id", "_data"};
        Cursor cursor = null;
        try {
            String imageFileSelections = "_data LIKE ? AND _data NOT LIKE ?";
            // The first pattern matches every path that starts with the folder, and the second
            // drops paths with a further slash after it, so only direct children match. For path
            // /a/b/, the file /a/b/x.jpg passes but /a/b/c/y.jpg is excluded.
            String[] selectionArgs = {this.path + "%", this.path + "%/%"};
            cursor = this.browser.getContentResolver().query(ImageUtil.externalContentUri, projection, imageFileSelections, selectionArgs, "_data ASC");
            if (cursor != null) {
                this.browser.postClearLoadedItems();
                // With no rows, or a cursor that cannot move to its first row, storage status is
                // posted instead of items.
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    this.browser.postStorageStatus();
                } else {
                    this.browser.postHideEmptyView();
                    // The adapter takes its count from fileCount, so the full row count is known
                    // before item updates are posted.
                    this.browser.fileCount = cursor.getCount();
                    this.browser.mHandler.postDelayed(this.browser.fileAdapterNotifier, 100);
                    do {
                        // Checked before each row, so a stop request ends the loop and the cursor
                        // is then closed below.
                        if (this.browser.stopRequested) {
                            break;
                        }
                        ThumbItem item = new ThumbItem(this.browser);
                        item.mId = cursor.getLong(0);
                        item.filePath = cursor.getString(1);
                        this.browser.postListItemUpdate(item);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            Logger.logErrorWithTrace("CWThumbBrowser", "updateFileList", "could not get cursor from database - ", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            // Non-Exception throwables are rethrown only after the cursor is closed.
            throw th;
        }
        try {
            // Pauses 100 ms before loadedItems is checked below; an interrupt only ends the pause
            // early.
            sleep(100);
        } catch (InterruptedException e) {
        }
        // An empty folder is told apart from a store with no images at all: storage status is
        // posted only when the unfiltered query returns null or zero rows.
        if (this.browser.loadedItems != null && this.browser.loadedItems.size() == 0) {
            Cursor cursor2 = null;
            try {
                cursor2 = this.browser.getContentResolver().query(ImageUtil.externalContentUri, projection, null, null, "_data ASC");
                if (cursor2 == null || cursor2.getCount() == 0) {
                    this.browser.postStorageStatus();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            } catch (Exception ex2) {
                Logger.logErrorWithTrace("CWThumbBrowser", "updateDirAndFileList", "could not get cursor from database - ", ex2);
                if (cursor2 != null) {
                    cursor2.close();
                }
            } catch (Throwable th2) {
                if (cursor2 != null) {
                    cursor2.close();
                }
                throw th2;
            }
        }
    }
}
