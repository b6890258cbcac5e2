/*
 * Keeps the views of one list row so that a recycled row needs no new lookups.
 */
package com.gardenor.comicviewer;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	ImageView thumbnailView;
	ImageView badgeView;
	TextView  titleView;
	TextView  subtitleView;
	ImageView iconView;

	// constructor
	ItemViewHolder()
	{
		
	}
}
