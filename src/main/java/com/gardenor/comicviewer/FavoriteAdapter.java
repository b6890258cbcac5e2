/*
 * List adapter over CWFavoriteBrowser's items, showing each favorite's file name without extension
 * and its cached thumbnail. getCount returns favoriteCount rather than items.size(). A position
 * that has no item leaves the row as it was recycled.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class FavoriteAdapter extends BaseAdapter {
	final CWFavoriteBrowser browser;

	FavoriteAdapter(CWFavoriteBrowser favorite) {
		browser = favorite;
	}

	@Override
	public int getCount() {
		return browser.favoriteCount;
	}

	@Override
	public Object getItem(int position) {
		if ((browser.items != null)
				&& (position >= 0 && position < browser.items.size())) {
			return browser.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		if (convertView == null) {
			convertView = browser.mInflater
					.inflate(R.layout.favorite_item, null);
			holder = new ListItemHolder();

			holder.mTitleView = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.mThumbView = (ImageView) convertView
					.findViewById(R.id.file_thumb);

			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		// position <= favoriteCount - 1 is the same bound as position < favoriteCount.
		if (browser.items != null && position >= 0
				&& position <= browser.favoriteCount - 1) {
			FavoriteItem favoriteItem = (FavoriteItem) getItem(position);
			if (favoriteItem != null) {
				holder.mTitleView.setText(ImageUtil.getFileNameWithoutExtension(favoriteItem.mFilePath));
				// A missing cache falls back to the placeholder image.
				if (browser.thumbCache == null) {
					holder.mThumbView.setImageResource(R.drawable.zip_default_background);				
				} else {
					// The cache is keyed by the favorite's mId. A missing or recycled bitmap shows
					// the placeholder.
					Bitmap bitmap = (Bitmap) browser.thumbCache.get(favoriteItem.mId);

					if ((bitmap != null) && (!bitmap.isRecycled())) {
						holder.mThumbView.setImageBitmap(bitmap);
					} else {
						holder.mThumbView.setImageResource(R.drawable.zip_default_background);
					}
				}
			}
		}
		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}
}
