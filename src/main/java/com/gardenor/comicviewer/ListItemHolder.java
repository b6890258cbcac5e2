/*
 * Holds a list row's title and thumbnail views; toString returns the title's current text.
 */
package com.gardenor.comicviewer;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder
{
	@Override
	public String toString() {
		return mTitleView.getText().toString();
	}
	
	TextView mTitleView;
	ImageView mThumbView;
}
