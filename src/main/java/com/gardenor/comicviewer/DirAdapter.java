package com.gardenor.comicviewer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Merged list with archives at 0..z-1 and folders after them. For example, with 3 archives and 2
 * folders, position 4 is folders[1].
 */
class DirAdapter extends BaseAdapter {
	final CWThumbBrowser browser;

	DirAdapter(CWThumbBrowser browser) {
		this.browser = browser;
	}

	@Override
	public int getCount() {
		int zipItems, folderItems, rst;

		// If either list is null, the grid is empty.
		if ((browser.zipItems == null) || (browser.folderItems == null)) {
			rst = 0;
		} else {
			zipItems = browser.zipItems.size();
			folderItems = browser.folderItems.size();
			rst = zipItems + folderItems;
		}
		return rst;
	}

	@Override
	public Object getItem(int position) {
		int i1, i2;
		ArrayList zipItems = browser.zipItems;
		ArrayList folderItems = browser.folderItems;

		if ((zipItems == null) || (folderItems == null)) {
			return null;
		}

		if (position < 0
				|| position >= (zipItems.size() + folderItems.size())) {
			return null;
		}

		i1 = zipItems.size();
		if (position < i1) {
			return zipItems.get(position);
		} else {
			i2 = zipItems.size() + folderItems.size();
			if (position < i2) {
				return folderItems.get(position - zipItems.size());
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		// Child views are looked up once and kept in the tag, so reused views skip findViewById.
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

		ArrayList zipItemsList = browser.zipItems;
		ArrayList folderItemsList = browser.folderItems;

		if (zipItemsList == null || folderItemsList == null)
			return convertView;

		if (position < 0
				|| position >= (zipItemsList.size() + folderItemsList.size())) {
			return convertView;
		}

		if (position < zipItemsList.size()) {
			ThumbnailCache texItem = (ThumbnailCache) zipItemsList
					.get(position);

			if (texItem != null) {
				// Storage roots show a storage label, and other archives show their directory
				// name.
				if (texItem.title.equals("/mnt/sdcard/")) {
					holder.subtitleView.setText(browser.getResources().getString(
									R.string.nand_storage_kind_str));
				} else if (texItem.title.equals(Environment
						.getSdcardStorageDirectory().getPath()+"/")) {
					holder.subtitleView.setText(browser.getResources().getString(
									R.string.sdcard_storage_kind_str));
				} else {
					holder.subtitleView.setText(ImageUtil
							.getDirectoryName(texItem.title));
				}

				// A negative page index shows nothing, 0 to 999 is shown as digit images, and
				// anything larger shows 999.
				if (texItem.pageIndex < 0) {
					holder.titleView.setText("");
				} else if (texItem.pageIndex < 1000) {
					holder.titleView.setText(browser.smileyHelper
							.toSmileyText("" + texItem.pageIndex));
				} else {
					holder.titleView.setText(browser.smileyHelper
							.toSmileyText("999"));
				}

				// Badge colour cycles red, green, blue by grid position.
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

				// Only the first thumbnail is shown. It falls back to the default background if
				// that thumbnail is absent or recycled.
				Bitmap bitmap = texItem.getBitmap(0);
				if (bitmap != null && !bitmap.isRecycled()) {
					holder.thumbnailView.setImageBitmap(bitmap);
				} else {
					holder.thumbnailView
							.setImageResource(R.drawable.zip_default_background);
				}
			}
		} else if (position < (zipItemsList.size() + folderItemsList.size())) {
			ThumbnailCache texItem = (ThumbnailCache) folderItemsList
					.get(position - zipItemsList.size());
			// Folders show an icon and their name without extension, with no thumbnail or page
			// number.
			holder.iconView.setImageResource(R.drawable.folder_image);
			holder.thumbnailView.setVisibility(View.GONE);
			holder.titleView.setText("");
			holder.badgeView.setImageResource(R.drawable.folder_mark);
			if (texItem.title != null) {
				holder.subtitleView.setText(ImageUtil.removeExtension(ImageUtil
						.getFileName(texItem.title)));
			} else {
				holder.subtitleView.setText("");
			}
		}
		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}
}
