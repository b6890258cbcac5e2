/*
 * Loads the thumbnail for one position of the thumbnail browser's item list on its own thread. It
 * looks up the item's media id in the media store, fetches the micro thumbnail, rotates it by the
 * stored orientation and passes the result to postThumbnailUpdate. If no row matches,
 * RemoveThumbItemRunnable drops the item on the handler thread. An adapter notification is then
 * posted 100 ms later.
 */
package com.gardenor.comicviewer;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.util.ArrayList;

class ThumbLoadThread extends Thread {
	ThumbLoadThread(final CWThumbBrowser browser, final String name, final int currentPosition) {
		super(name);
		this.browser = browser;
		this.position = currentPosition;
	}

	@Override
	public void run() {
		final ArrayList<ThumbItem> items = this.browser.loadedItems;
		// An out-of-range position is only logged; no query or notification follows.
		if ((this.position >= 0) && (this.position < items.size())) {
			Cursor cursor = null;
			try {
				Bitmap rotated;
				final String[] projection = new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
						MediaStore.Images.ImageColumns.ORIENTATION };
				final ThumbItem item = items.get(this.position);

				if (item == null) {
					return;
				}

				cursor = this.browser.getContentResolver().query(ImageUtil.externalContentUri, projection,
						MediaStore.MediaColumns._ID + "=" + item.mId, null, null);
				long id;
				String thumbPath;
				Bitmap bitmap;

				if (null != cursor) {
					if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
						id = cursor.getLong(0);
						thumbPath = cursor.getString(1);
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(this.browser.getContentResolver(), id,
								MediaStore.Images.Thumbnails.MICRO_KIND, null);
						// A null or recycled bitmap gives a null thumbnail, which is still posted
						// so the item's id and path get updated.
						if (null != bitmap && !bitmap.isRecycled()) {
							// Column 2 is the ORIENTATION column from the projection.
							final int orientation = cursor.getInt(2);
							rotated = ImageUtil.rotateBitmap(bitmap, orientation);
						}

						else {
							rotated = null;
						}

						this.browser.postThumbnailUpdate(this.position, id, thumbPath, rotated);
					}

					else {
						// With no matching row, the item is removed on the handler thread, where
						// the later cache keys also shift down.
						this.browser.mHandler.post(new RemoveThumbItemRunnable(this));
					}
				}
			}

			catch (final Exception err) {
				Logger.logErrorWithTrace("CWThumbBrowser", "updateFileListPart",
						"could not get cursor from database - ", err);
			}

			finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// This is also reached after a logged exception, but not after the early return for a
			// null item.
			this.browser.mHandler.postDelayed(this.browser.fileAdapterNotifier, 100);
		}

		else {
			Logger.logErrorMessage("CWThumbBrowser", "updateFileListPart", "wrong position(" + this.position
					+ "), total size(" + items.size() + ")");
		}
	}

	final CWThumbBrowser browser;
	final int position;
}
