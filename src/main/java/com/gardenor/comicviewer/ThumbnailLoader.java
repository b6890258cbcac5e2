/*
 * Background thread that builds micro thumbnails for the images directly in one folder, in the
 * same path order as the file list, and posts each to the browser with a running index. Each
 * thumbnail is rotated by its stored orientation, and a missing one is posted as a holder with a
 * null bitmap so the indexes stay aligned. The cache is cleared once before any result arrives,
 * and the scan stops when stopRequested is set.
 */
package com.gardenor.comicviewer;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

class ThumbnailLoader extends Thread {
    final CWThumbBrowser browser;
    final String path;

    ThumbnailLoader(CWThumbBrowser browser, String name, String path) {
        super(name);
        this.browser = browser;
        this.path = path;
    }

    public void run() {
        String[] projection = {"_id", "orientation"};
        Cursor cursor = null;
        try {
            String imageFileSelections = "_data LIKE ? AND _data NOT LIKE ?";
            // Uses the same selection and sort as the file list, so thumbnail index i matches file
            // item i.
            String[] selectionArgs = {this.path + "%", this.path + "%/%"};
            cursor = this.browser.getContentResolver().query(ImageUtil.externalContentUri, projection, imageFileSelections, selectionArgs, "_data ASC");
            if (cursor != null) {
                this.browser.postClearThumbCache();
                // An empty folder closes the cursor and returns, leaving the cache cleared.
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                int index = 0;
                do {
                    if (this.browser.stopRequested) {
                        break;
                    }
                    ThumbHolder item = new ThumbHolder(this.browser);
                    Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(this.browser.getContentResolver(), cursor.getLong(0), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    if (b == null || b.isRecycled()) {
                        item.thumbBitmap = null;
                    } else {
                        // Column 1 is the orientation from the projection.
                        item.thumbBitmap = ImageUtil.rotateBitmap(b, cursor.getInt(1));
                    }
                    this.browser.postThumbResult(index, item);
                    index++;
                    // An adapter refresh is scheduled 100 ms after every posted thumbnail.
                    this.browser.mHandler.postDelayed(this.browser.fileAdapterNotifier, 100);
                } while (cursor.moveToNext());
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
            throw th;
        }
    }
}
