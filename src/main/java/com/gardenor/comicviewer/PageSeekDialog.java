/*
 * Builds an alert dialog for picking a page. A seek bar indexes into a page-number array, a label
 * shows the chosen page, and optional previous and next buttons step the bar by one. The
 * constructor inflates the layout and wires the listeners, and loadPages must be called afterwards
 * to set the array, the bar range and the start position. Seek bar events go through
 * PageSeekBarListener, which updates the label and forwards them to the caller's listener.
 */
package com.gardenor.comicviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class PageSeekDialog extends AlertDialog {
    TextView pageLabel;
    SeekBar seekBar;
    SeekBar.OnSeekBarChangeListener progressListener;
    int[] pages;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView initialPageLabel;
    private TextView pageCountLabel;

    public PageSeekDialog(Context context, String message,
                          SeekBar.OnSeekBarChangeListener changeListener,
                          DialogInterface.OnClickListener listener) {
        super(context);
        setTitle(message);
        // Without a caller listener the OK button only dismisses the dialog.
        if (listener == null)
            listener = new PageDialogDismissListener(this);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), listener);
        this.progressListener = changeListener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.page_select_dialog, null);
        setView(layout);

        pageLabel = (TextView) layout.findViewById(android.R.id.text1);
        seekBar = (SeekBar) layout.findViewById(android.R.id.progress);
        seekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));
        initialPageLabel = (TextView) layout.findViewById(R.id.initial_page_text);
        initialPageLabel.setText("1 p");
        pageCountLabel = (TextView) layout.findViewById(R.id.last_page_text);

        prevButton = (ImageButton) layout.findViewById(R.id.page_btn_prev);
        // The previous and next buttons may be absent from the layout; only the ones found get
        // click listeners.
        if (prevButton != null) {
            prevButton.setOnClickListener(new PrevPageClickListener(this));
        }
        nextButton = (ImageButton) layout.findViewById(R.id.page_btn_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(new NextPageClickListener(this));
        }
    }

    public void loadPages(int[] pagesIn, int initialPage) {
        pages = pagesIn;
        // With n pages the bar runs from 0 to n-1, so 5 pages give a maximum of 4; an empty array
        // gives -1.
        seekBar.setMax(pagesIn.length - 1);
        pageCountLabel.setText(pagesIn.length + " p");
        setProgress(initialPage);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        // The label is filled here only while it is still empty. Setting the bar to the value it
        // already holds, such as an initial page 0, fires no change callback, so the listener
        // never writes the label in that case.
        if (pageLabel != null && pages != null && pageLabel.getText().length() == 0) {
            pageLabel.setText(pages[progress] + " page");
        }
    }
}
