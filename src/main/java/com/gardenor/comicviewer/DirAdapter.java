/*
 * Backs the folder grid by reading CWThumbBrowser's imageFolders and zipFiles on every call, so
 * refresh after each change keeps the grid in step. getCount, getItem and getView treat a null
 * list as empty and an out-of-range position as no item. Views are recycled through an
 * ItemViewHolder tag, so each branch sets the visibility, icon, badge and both texts itself, since
 * a reused view may carry the other kind's settings.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Merged list with image folders at 0..n-1 and archives after them. For example, with 3 folders and
 * 2 archives, position 4 is zipFiles[1].
 */
class DirAdapter extends BaseAdapter {
	final CWThumbBrowser browser;

	DirAdapter(CWThumbBrowser browser) {
		this.browser = browser;
	}

	@Override
	public int getCount() {
		// Either list being null counts as an empty grid.
		if ((browser.imageFolders == null) || (browser.zipFiles == null)) {
			return 0;
		}
		return browser.imageFolders.size() + browser.zipFiles.size();
	}

	@Override
	public Object getItem(int position) {
		int i1, i2;
		ArrayList imageFolders = browser.imageFolders;
		ArrayList zipFiles = browser.zipFiles;

		if ((imageFolders == null) || (zipFiles == null)) {
			return null;
		}

		if (position < 0
				|| position >= (imageFolders.size() + zipFiles.size())) {
			return null;
		}

		i1 = imageFolders.size();
		if (position < i1) {
			return imageFolders.get(position);
		} else {
			i2 = imageFolders.size() + zipFiles.size();
			if (position < i2) {
				return zipFiles.get(position - imageFolders.size());
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position, so IDs shift whenever either list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		// Inflated with no parent, and the holder caches the five child views so later calls skip
		// findViewById.
		if (convertView == null) {
			convertView = browser.mInflater
					.inflate(R.layout.browser_item, null);
			holder = new ItemViewHolder();

			holder.thumbnailView = (ImageView) convertView
					.findViewById(R.id.thumb_bg);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.media_type);
			holder.badgeView = (ImageView) convertView
					.findViewById(R.id.page_badge);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.page_number);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.browser_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		ArrayList imageFolderList = browser.imageFolders;
		ArrayList zipFileList = browser.zipFiles;

		if (imageFolderList == null || zipFileList == null)
			return convertView;

		if (position < 0
				|| position >= (imageFolderList.size() + zipFileList.size())) {
			return convertView;
		}

		if (position < imageFolderList.size()) {
			ThumbnailCache folder = (ThumbnailCache) imageFolderList
					.get(position);

			if (folder != null) {
				// Storage roots show a storage label, and other folders show their directory
				// name.
				if (folder.title.equals("/mnt/sdcard/")) {
					holder.subtitleView.setText(browser.getResources().getString(
									R.string.nand_storage_kind_str));
				} else if (folder.title.equals(Environment
						.getSdcardStorageDirectory().getPath()+"/")) {
					holder.subtitleView.setText(browser.getResources().getString(
									R.string.sdcard_storage_kind_str));
				} else {
					holder.subtitleView.setText(ImageUtil
							.getDirectoryName(folder.title));
				}

				// A negative count shows nothing, 0 to 999 is shown as digit images, and
				// anything larger shows 999.
				if (folder.imageCount < 0) {
					holder.titleView.setText("");
				} else if (folder.imageCount < 1000) {
					holder.titleView.setText(browser.smileyHelper
							.toSmileyText("" + folder.imageCount));
				} else {
					holder.titleView.setText(browser.smileyHelper
							.toSmileyText("999"));
				}

				// The badge colour cycles by position: 0 is red, 1 green, 2 blue and 3 red again.
				switch (position % 3) {
				case 0:
					holder.badgeView.setImageResource(R.drawable.badge_red);
					break;
				case 1:
					holder.badgeView.setImageResource(R.drawable.badge_green);
					break;
				case 2:
					holder.badgeView.setImageResource(R.drawable.badge_blue);
					break;
				default:
					holder.badgeView.setImageResource(R.drawable.badge_red);
					break;
				}
				holder.iconView.setImageResource(R.drawable.zip_image);
				holder.thumbnailView.setVisibility(View.VISIBLE);

				// Only the first bitmap is shown. A recycled bitmap cannot be drawn, so the
				// placeholder is used instead.
				Bitmap bitmap = folder.getBitmap(0);
				if (bitmap != null && !bitmap.isRecycled()) {
					holder.thumbnailView.setImageBitmap(bitmap);
				} else {
					holder.thumbnailView
							.setImageResource(R.drawable.zip_default_background);
				}
			}
		} else if (position < (imageFolderList.size() + zipFileList.size())) {
			ThumbnailCache archive = (ThumbnailCache) zipFileList
					.get(position - imageFolderList.size());
			// Archives show an icon and their name without extension, with no thumbnail or page
			// number.
			holder.iconView.setImageResource(R.drawable.folder_image);
			holder.thumbnailView.setVisibility(View.GONE);
			holder.titleView.setText("");
			holder.badgeView.setImageResource(R.drawable.folder_mark);
			if (archive.title != null) {
				holder.subtitleView.setText(ImageUtil.removeExtension(ImageUtil
						.getFileName(archive.title)));
			} else {
				holder.subtitleView.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Notifies the grid to re-query getCount and getView.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}
