package com.gardenor.comicviewer;

import android.widget.ImageView;

//ImageView(thumbnail) for GridView item
class ThumbViewHolder
{
    /**
     * Kept in the cell's tag so recycled cells skip findViewById.
     */
    ImageView thumbView;
}
