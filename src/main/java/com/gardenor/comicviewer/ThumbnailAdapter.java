/*
 * Grid adapter whose count comes from the browser's fileCount, which is set before every item has
 * arrived. Items and thumbnails are read by position from loadedItems and thumbCache. Views are
 * recycled through a ThumbViewHolder kept in each view's tag. A position with no cached thumbnail
 * yet, or with a missing or recycled bitmap, shows the no_photo image. refresh notifies the grid
 * to rebind.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ThumbnailAdapter extends BaseAdapter {
    final CWThumbBrowser browser;

    ThumbnailAdapter(CWThumbBrowser browser) {
        this.browser = browser;
    }

    public int getCount() {
        return this.browser.fileCount;
    }

    public Object getItem(int position) {
        if (this.browser.loadedItems == null) {
            return null;
        }
        // Returns null for positions counted in fileCount that are not loaded yet.
        if (position >= this.browser.loadedItems.size()) {
            return null;
        }
        return this.browser.loadedItems.get(position);
    }

    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ThumbViewHolder holder;
        if (convertView == null) {
            v = this.browser.mInflater.inflate(R.layout.grid_item, null);
            holder = new ThumbViewHolder();
            holder.thumbView = (ImageView) v.findViewById(R.id.thumb);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ThumbViewHolder) convertView.getTag();
        }
        // Views skipped by these checks keep the image they were last given.
        if (this.browser.thumbCache != null && position >= 0) {
            // With 3 cached thumbnails and fileCount 10, positions 3 to 9 show the no_photo image.
            if (position > this.browser.thumbCache.size() - 1 && position < this.browser.fileCount) {
                holder.thumbView.setImageResource(R.drawable.no_photo);
            } else if (position <= this.browser.fileCount - 1) {
                ThumbHolder item = this.browser.thumbCache.get(position);
                if (item != null) {
                    Bitmap bitmap = item.thumbBitmap;
                    // A recycled bitmap cannot be drawn, so the no_photo image is used instead.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.thumbView.setImageBitmap(bitmap);
                    } else {
                        holder.thumbView.setImageResource(R.drawable.no_photo);
                    }
                } else {
                    holder.thumbView.setImageResource(R.drawable.no_photo);
                }
            }
        }
        return v;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
