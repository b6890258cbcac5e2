/*
 * Per-row holder for a folder list item's label and icon views; its string form is the label's
 * current text.
 */
package com.gardenor.comicviewer;

import android.widget.ImageView;
import android.widget.TextView;

class FolderItemHolder {
    TextView label;
    ImageView icon;

    /**
     * Shows the label text; label must be set, or this throws.
     */
    public String toString() {
        return label.getText().toString();
    }
}
